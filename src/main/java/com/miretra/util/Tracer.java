package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

/** Debug tracing of values passed around inside a method. */
public final class Tracer {

    private Tracer() {
    }

    public static void trace(String className, String method, String name, Object value) {
        // A null value prints as "null"; any other value through its toString.
        HeadwayLogger.debug(className + "." + method + ": " + name + " = " + value);
    }
}
