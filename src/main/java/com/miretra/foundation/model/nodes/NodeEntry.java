package com.miretra.foundation.model.nodes;

import com.miretra.foundation.model.HiNode;

/**
 * An entry (in a list or table) that stands for a model node.
 */
public class NodeEntry {

    public final HiNode node;

    public NodeEntry(HiNode node) {
        this.node = node;
    }

    public String toString() {
        // Lists show the node's unqualified display name.
        return node.getDisplayName(false);
    }
}
