/*
 * Renders a value as the part of its string after the last separator character: with separator
 * '/', "a/b/c" shows "c". With no separator set, or none in the text, the whole string shows, and
 * a null value gives null text. render always clears the icon, whatever ignoreIcon says.
 */
package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * A label rendering listener which handles delimited names.
 */
public class DelimitedLabelRenderer implements ValueRenderer {

    public Character getSeparator() {
        return separator;
    }

    public void setSeparator(Character separator) {
        this.separator = separator;
    }

    public void render(JLabel render, Object value, boolean ignoreIcon) {
        render.setIcon(null);
        render.setText(format(value));
    }

    public String format(Object value) {
        return formatSegment(value);
    }

    protected String formatSegment(Object value) {
        if (value == null)
            return null;

        String path = value.toString();

        int pos = separator == null ? -1 : path.lastIndexOf(separator.charValue());

        return pos == -1 ? path : path.substring(pos + 1);
    }

    private Character separator;

}
