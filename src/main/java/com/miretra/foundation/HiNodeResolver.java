package com.miretra.foundation;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeHolder;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Finds the hierarchy node that an item of a view (a node, a holder of one, or a tree node
 * wrapping one) stands for.
 */
public final class HiNodeResolver {

    private HiNodeResolver() {}

    /** The node the item is or holds, or null if it stands for none. */
    public static HiNode resolve(Object item) {
        // The order matters: an object that is both a HiNode and a NodeHolder resolves to itself.
        if (item instanceof HiNode) return (HiNode) item;
        if (item instanceof NodeHolder) return ((NodeHolder) item).getSelf();
        // The user object is resolved again, so tree nodes nested in tree nodes unwrap fully; a
        // null user object gives null.
        if (item instanceof DefaultMutableTreeNode) return resolve(((DefaultMutableTreeNode) item).getUserObject());
        return null;
    }
}
