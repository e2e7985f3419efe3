/*
 * Hides a node instead of removing it, reusing the remove action's resolution and parent
 * bookkeeping. undo unhides the node only when its parent is fully attached, and the action
 * reports itself as not reversible.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeRef;

public class HideNodeAction
    extends RemoveNodeAction implements Reversible {

    public static String TYPE_NAME = "hide-node";

    public HideNodeAction(NodeRef source) {
        super(source);
    }

    HideNodeAction(HiNode n) {
        super(n);
    }

    /**
     * Hidden nodes are never treated as deletable.
     */

    protected boolean isDeletable() {
        // The base constructor that takes a node calls this override, so onlyIfNoEntities is false
        // for hide actions built from a node and execute does not skip nodes that hold entities.
        return false;
    }

    //hiding is not reversible.
    public boolean isReversible() {
        return false;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    protected boolean isRemovable() {
        return node.hide(true);
    }

    //unlike the base method, this unhides the node and requires
    //the parent to be fully attached.
    protected String undo(int coveragethreshold, boolean reltree) throws
        Exception {
        if (node == null)
            return "Cannot proceed as source not found.";
        if (parentNode == null || !parentNode.isFullyAttached()) {
            return "Parent or ancestor is not attached. Have you cut or flattened recently?";
        }

        try {
            // unhide may throw IllegalStateException, which is returned as a message instead of
            // being propagated.
            node.unhide();
        }
        catch (IllegalStateException ise) {
            return "Ancestor is not attached.";
        }
        if(reltree)
            node.getTree().update();

        HiNode.fireChanged(parentNode, null);
        return null;
    }

}
