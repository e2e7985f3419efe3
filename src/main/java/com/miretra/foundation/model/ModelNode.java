package com.miretra.foundation.model;

/**
 * A node of the build dependency model: stands for an item (an artifact, a POM, ...) that may or
 * may not resolve to an actual artifact.
 */
public abstract class ModelNode {

    /** The item this node stands for. */
    public abstract Object getPayload();

    /** Whether the node can be resolved to an actual artifact; unresolvable kinds say no. */
    protected boolean isResolvable() {
        return true;
    }
}
