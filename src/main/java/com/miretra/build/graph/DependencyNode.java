package com.miretra.build.graph;

import com.miretra.build.model.ArtifactRef;
import com.miretra.foundation.model.ModelNode;
import com.miretra.foundation.xbase.AbstractElement;

/**
 * Common interface for artifact nodes and unresolved POM nodes.
 */
public interface DependencyNode {

    /**
     * Unresolved nodes return null here.
     */
    public ArtifactRef getNode();

    /** Nodes that are no ModelNode return null. */
    public default ModelNode getModelNode() { return null; }

    /** The graph element of this node. */
    public AbstractElement getXbNode();

    public boolean hasFlag(int flag);

}
