package com.miretra.build.graph;

import com.miretra.build.model.ArtifactRef;
import com.miretra.foundation.model.ModelNode;

/**
 * Common interface for artifact nodes and unresolved POM nodes.
 */
public interface DependencyNode {

    /**
     * Unresolved nodes return null here.
     */
    public ArtifactRef getNode();

    public ModelNode getModelNode();

    public boolean hasFlag(int flag);

}
