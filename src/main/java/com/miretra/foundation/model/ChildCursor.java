package com.miretra.foundation.model;

/**
 * A cursor over the children of a model node, in order.
 */
public class ChildCursor extends HiNodeCursor {

    /**
     * The parent must not be null; this walks its child list in list order.
     */
    public ChildCursor(HiNode parent) {
        super(parent.getChildList());
    }
}
