package com.miretra.foundation;

import com.miretra.foundation.model.HiNode;

/**
 * Helpers for hierarchy nodes.
 */
public final class HiNodes {

    private HiNodes() {}

    /** The hierarchy node a graph element stands for, or null. */
    public static HiNode fromElement(Object element) {
        // Follows HiNodeResolver: nodes, holders and tree nodes wrapping either.
        return HiNodeResolver.resolve(element);
    }
}
