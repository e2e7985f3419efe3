package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;

/**
 * Builds HiSelections for common cases.
 */
public final class SelectionFactory {

    private SelectionFactory() {
    }

    /** A selection of the node alone, or an empty one for null. */
    public static HiSelection forNode(HiNode node) {
        // Null handling is left to NodeSelection.forNode.
        return NodeSelection.forNode(node);
    }
}
