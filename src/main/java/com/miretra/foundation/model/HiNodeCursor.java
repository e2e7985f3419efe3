package com.miretra.foundation.model;

import java.util.Collection;

/**
 * A cursor over model nodes.
 */
public class HiNodeCursor extends NodeCursor {

    /**
     * Every element must be a HiNode, since next casts each one.
     */
    public HiNodeCursor(Collection nodes) {
        super(nodes);
    }
}
