package com.miretra.foundation.model.structure;

import com.miretra.foundation.model.HiNode;

/**
 * Stands for a subtree shown collapsed into one node. It is resolved when the node it stands for
 * is present in the model, and takes its names and weight from that node.
 */
public class CollapsedNode extends HiNode {

    private final Object key;
    private final String name;
    private final HiNode target;

    /**
     * @param target the node the subtree is collapsed into, or null if it could not be resolved
     */
    public CollapsedNode(Object key, String name, HiNode target) {
        this.key = key;
        this.name = name;
        this.target = target;
    }

    public boolean isResolved() {
        // A null target leaves the node unresolved, and then names and weights fall back to the
        // given name and 0.
        return target != null;
    }

    public Object getKey() {
        return key;
    }

    public boolean canHaveChildren() {
        // A collapsed node never takes children, whether it is resolved or not.
        return false;
    }

    public String getDefaultName(boolean qualified) {
        // This follows the target's getName, not its default name; without a target the given name
        // serves both forms.
        return target != null ? target.getName(qualified) : name;
    }

    public String getShortName(boolean qualified) {
        return target != null ? target.getShortName(qualified) : name;
    }

    public String getTypeName() {
        return "collapsed";
    }

    public int getWeight() {
        return target != null ? target.getWeight() : 0;
    }

    public int getOwnWeight() {
        return target != null ? target.getOwnWeight() : 0;
    }
}
