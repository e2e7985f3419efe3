package com.miretra.view.graph;

/**
 * The kinds of dependency between Java model nodes, as classified by
 * {@link com.miretra.view.java.NodeClassifier}.
 */
public final class DependencyKinds {

    /**
     * Kinds run 1 to 5 without gaps; nameOf depends on this.
     */
    public static final int INHERITS = 1;
    public static final int IMPLEMENTS = 2;
    public static final int CONTAINS = 3;
    public static final int USES = 4;
    public static final int CALLS = 5;

    public static final int[] KINDS = { INHERITS, IMPLEMENTS, CONTAINS, USES, CALLS };

    /**
     * Indexed by kind - 1, so the order must match the constants.
     */
    private static final String[] NAMES = { "inherits", "implements", "contains", "uses", "calls" };

    private DependencyKinds() {}

    /** The display name of a kind, or null for an unknown kind. */
    public static String nameOf(int kind) {
        // Example: nameOf(3) is "contains"; 0 and 6 give null.
        return kind >= 1 && kind <= NAMES.length ? NAMES[kind - 1] : null;
    }
}
