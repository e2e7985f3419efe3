package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.io.Closeable;
import java.io.IOException;

/** Closing streams, readers and writers without having to handle the close's own failure. */
public final class StreamUtil {

    /**
     * Static methods only, so there are no instances.
     */
    private StreamUtil() {
    }

    /** Closes it if not null; a failure to close is logged. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // Only IOException is caught here; unchecked exceptions from close still reach the
                // caller.
                HeadwayLogger.warning("Could not close " + c + ": " + e.getMessage());
            }
        }
    }

    /** Closes it if not null and ignores any failure. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Unchecked exceptions from close are not caught here either.
                c.close();
            } catch (IOException e) {
                // nothing more can be done with a stream that will not close
            }
        }
    }
}
