package com.miretra.util;

/** Names of classes for display. */
public final class ClassNames {

    private ClassNames() {
    }

    /** The class name of the object without its package, e.g. "FrameNode". */
    public static String shortNameOf(Object o) {
        String n = o.getClass().getName();
        // With no package, lastIndexOf gives -1 and the whole name is kept; a nested class keeps
        // its "Outer$Inner" form.
        return n.substring(n.lastIndexOf('.') + 1);
    }
}
