package com.miretra.util.scan;

import java.io.IOException;
import java.io.InputStream;

/** A file found by a scan, named by its path below the scanned root with '/' separators. */
public interface ScanEntry {

    String getPath();

    /**
     * Milliseconds since the epoch, as File.lastModified and ZipEntry.getTime give.
     */
    long getLastModified();

    InputStream openStream() throws IOException;
}
