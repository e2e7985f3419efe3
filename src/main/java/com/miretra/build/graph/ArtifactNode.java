/*
 * Base for graph nodes that wrap one ArtifactGraphNode, which getPayload, getArtifactNode and
 * getGraphNode all return and to which getNode and toString delegate.
 */
package com.miretra.build.graph;

import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.foundation.model.ModelNode;

/**
 * Base class for "build unit" nodes in the dependency graph
 */

public abstract class ArtifactNode extends ModelNode implements DependencyNode {
	public final ArtifactGraphNode graphNode;

    /**
     * Bit set tested by hasFlag; it starts empty, so every flag reads false until code in this
     * package sets bits.
     */
    int flags = 0;

	public ArtifactNode(ArtifactGraphNode gn) {
		this.graphNode = gn;
	}
	public abstract String getArtifactId();
	
	public final boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}
	
    public final Object getPayload() {
		return graphNode;
	}

	/** Same as {@link #getGraphNode}. */
	public final ArtifactGraphNode getArtifactNode() {
		return graphNode;
	}

	public final ArtifactGraphNode getGraphNode() {
		return graphNode;
	}

	public final ArtifactRef getNode() {
		return graphNode.getArtifactRef();
	}

	public final String toString() {
		return getGraphNode().toString();
	}
	
	public final ModelNode getModelNode() {
		return this;
	}

}
