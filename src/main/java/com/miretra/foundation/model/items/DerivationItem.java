package com.miretra.foundation.model.items;

import com.miretra.foundation.model.HiNode;

/**
 * A notable node found by its derivation: how deep its inheritance goes and how many nodes derive
 * from it.
 */
public class DerivationItem {

    public final HiNode node;
    public final int depth;
    public final int childCount;

    /**
     * The figures are kept as given and are not checked or recomputed.
     */
    public DerivationItem(HiNode node, int depth, int childCount) {
        this.node = node;
        this.depth = depth;
        this.childCount = childCount;
    }
}
