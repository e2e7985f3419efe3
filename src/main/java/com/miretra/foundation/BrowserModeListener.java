package com.miretra.foundation;

import com.miretra.foundation.model.HiNode;

/**
 * Finds the hierarchy node that a browser item (a node, or something holding one) stands for.
 */
public final class BrowserModeListener {

    /**
     * Not meant to be instantiated; all members are static.
     */
    private BrowserModeListener() {}

    /** The node the value is or holds (e.g. a graph node's payload), or null if it stands for none. */
    public static HiNode toNode(Object value) {
        // Any value that is not a diagram cell ends up here.
        return NodeConverter.toHiNode(value);
    }

    /** The node of a container (e.g. the container of a diagram cell), or null. */
    public static HiNode findNode(Object container) {
        // A cell is checked first, because its node comes from its spec; a cell without a spec
        // stands for no node.
        if (container instanceof com.miretra.foundation.layering.Cell) {
            com.miretra.foundation.layering.ElementSpec spec = ((com.miretra.foundation.layering.Cell) container).getSpec();
            return spec == null ? null : spec.getNode();
        }
        // Anything else is resolved as a plain value.
        return toNode(container);
    }
}
