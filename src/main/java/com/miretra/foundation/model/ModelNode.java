package com.miretra.foundation.model;

/**
 * A node of the build dependency model: stands for an item (an artifact, a POM, ...) that may or
 * may not resolve to an actual artifact.
 */
public abstract class ModelNode extends com.miretra.foundation.xbase.AbstractElement {

    /** The item this node stands for. */
    public abstract Object getPayload();

    /** Nodes are found in the graph by the item they stand for. */
    public Object getKey() {
        // Nodes whose payloads are equal share a key, so the payload's equals and hashCode decide
        // which node is found.
        return getPayload();
    }

    /** Whether the node can be resolved to an actual artifact; unresolvable kinds say no. */
    protected boolean isResolvable() {
        // Subclasses that cannot resolve to an artifact override this to return false.
        return true;
    }
}
