package com.miretra.foundation.model.nodes;

import com.miretra.foundation.model.HiNode;

/**
 * A reference to a model node held by a view item.
 */
public class NodeReference {

    public final HiNode node;

    /**
     * Only holds the node; equality stays identity, since equals is not overridden.
     */
    public NodeReference(HiNode node) {
        this.node = node;
    }
}
