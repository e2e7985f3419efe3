package com.miretra.assemblies.seaview.export;

import java.nio.charset.Charset;

/** A piece of text re-read in a given character set, so it is exported as the platform wrote it. */
public class EncodedText {

    private final String text;

    public EncodedText(String text, String encoding) {
        String t = text == null ? "" : text;
        Charset cs = encoding != null && Charset.isSupported(encoding) ? Charset.forName(encoding) : Charset.defaultCharset();
        this.text = new String(t.getBytes(cs), cs);
    }

    @Override
    public String toString() {
        return text;
    }
}
