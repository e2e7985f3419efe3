package com.miretra.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/** When a resource was last changed. */
public final class TimestampUtil {

    private TimestampUtil() {
    }

    /** The last-modified time of the resource in milliseconds, or 0 when it is not known. */
    public static long getTimestamp(URL url) throws IOException {
        if ("file".equalsIgnoreCase(url.getProtocol())) {
            try {
                // File.lastModified gives 0 for a missing or unreadable file rather than throwing.
                return new File(url.toURI()).lastModified();
            } catch (URISyntaxException e) {
                throw new IOException("Bad file address " + url, e);
            }
        }
        URLConnection c = url.openConnection();
        try {
            // For other protocols this is the Last-Modified header, or 0 when none is sent.
            return c.getLastModified();
        } finally {
            c.getInputStream().close();
        }
    }
}
