package com.miretra.util;

import java.util.List;

/** Null-safe comparisons of strings and other values. */
public final class Strings {

    private Strings() {
    }

    /** True when both are null or they are equal. */
    public static boolean equal(Object a, Object b) {
        // a's equals decides, so an equals that is not symmetric can answer differently when the
        // arguments are swapped.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areEqual(Object a, Object b) {
        return equal(a, b);
    }

    /** True when both lists hold equal elements in the same order; two nulls are the same. */
    public static boolean sameContents(List a, List b) {
        if (a == null || b == null) {
            // True only when both are null; a null list never equals a non-null one, even an empty
            // one.
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!equal(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
