package com.miretra.foundation.model;

import java.util.Collection;

/**
 * A cursor over model nodes ({@link HiNode}s): <code>hasNext</code>/<code>next</code>.
 */
public class NodeCursor extends NodeIterator {

    /**
     * The collection must hold only HiNodes.
     */
    public NodeCursor(Collection nodes) {
        super(nodes);
    }
}
