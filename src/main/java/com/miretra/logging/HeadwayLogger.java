package com.miretra.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Static logging front for the whole program, backed by java.util.logging. */
public final class HeadwayLogger {

    /**
     * All levels go to the "com.miretra" logger. Debug output uses FINE and appears only when that
     * level is enabled.
     */
    private static final Logger LOG = Logger.getLogger("com.miretra");

    private HeadwayLogger() {
    }

    public static void debug(Object message) {
        // String.valueOf makes a null message log as "null".
        LOG.fine(String.valueOf(message));
    }

    /** Logs an empty line. */
    public static void info() {
        LOG.info("");
    }

    public static void info(Object message) {
        LOG.info(String.valueOf(message));
    }

    /** Logs an empty line at warning level (a blank line around usage text). */
    public static void warning() {
        LOG.warning("");
    }

    public static void warning(Object message) {
        if (message instanceof Throwable) {
            // A Throwable passed alone is logged with its own message and its stack trace.
            LOG.log(Level.WARNING, ((Throwable) message).getMessage(), (Throwable) message);
        } else {
            LOG.warning(String.valueOf(message));
        }
    }

    public static void warning(String message, Throwable thrown) {
        LOG.log(Level.WARNING, message, thrown);
    }

    public static void severe(Object message) {
        LOG.severe(String.valueOf(message));
    }

    public static void severe(String message, Throwable thrown) {
        LOG.log(Level.SEVERE, message, thrown);
    }

    public static void logStackTrace(Throwable thrown) {
        // The throwable's toString is the message, and its stack trace follows at SEVERE.
        LOG.log(Level.SEVERE, String.valueOf(thrown), thrown);
    }
}
