package com.miretra.foundation;

import com.miretra.foundation.model.HiNode;

/**
 * Adapts rows of tables and lists to the hierarchy nodes they show.
 */
public final class NodeAdapter {

    private NodeAdapter() {}

    /** The node shown by the row, or null. */
    public static HiNode toNode(Object row) {
        // Follows HiNodeResolver: nodes, holders and tree nodes wrapping either.
        return HiNodeResolver.resolve(row);
    }
}
