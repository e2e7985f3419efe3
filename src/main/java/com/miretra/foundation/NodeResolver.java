package com.miretra.foundation;

import com.miretra.foundation.model.HiNode;

/**
 * Finds the hierarchy node of a selected table item.
 */
public final class NodeResolver {

    private NodeResolver() {}

    /** The node of the item, or null. */
    public static HiNode resolve(Object item) {
        // Follows HiNodeResolver: nodes, holders and tree nodes wrapping either.
        return HiNodeResolver.resolve(item);
    }
}
