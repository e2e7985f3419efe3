package com.miretra.util;

/** Class names of objects. */
public final class ClassUtil {

    private ClassUtil() {
    }

    /** The fully qualified class name of the object, or "null". */
    public static String getClassName(Object o) {
        // Null gives the text "null" instead of throwing.
        return o == null ? "null" : o.getClass().getName();
    }
}
