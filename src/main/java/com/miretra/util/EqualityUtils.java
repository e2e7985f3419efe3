package com.miretra.util;

/** Null-safe equality. */
public final class EqualityUtils {

    private EqualityUtils() {
    }

    /** True when both are null or they are equal. */
    public static boolean areEqual(Object a, Object b) {
        // When a is not null, its own equals decides.
        return a == null ? b == null : a.equals(b);
    }
}
