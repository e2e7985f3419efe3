package com.miretra.seaview.browser;

/**
 * Builds HiSelections from single objects.
 */
public final class Selections {

    private Selections() {
    }

    /** A selection holding the object, or an empty one for null. */
    public static HiSelection of(Object object) {
        SelectionSet s = new SelectionSet();
        // Null is skipped, so the result is empty rather than holding null.
        if (object != null) {
            s.add(object);
        }
        return s;
    }
}
