/*
 * Placeholder dependency node for a POM artifact with no resolved artifact: it has no ArtifactRef,
 * reports no flags and is not resolvable.
 */
package com.miretra.build.graph;

import com.miretra.build.model.ArtifactRef;
import com.miretra.foundation.model.ModelNode;

/**
 * Node for POM artifacts that can't be resolved
 * to an actual artifact.
 */
public class UnresolvedPomNode extends ModelNode implements DependencyNode {
	private final String groupId;
	private final String artifactId;

	public UnresolvedPomNode(String groupId, String artifactId) {
		this.groupId=groupId;
		this.artifactId=artifactId;
	}

	public boolean hasFlag(int flag) {
		return false;
	}

	public final String toString() {
		return groupId;
	}		

	public final String getArtifactId() {
		return artifactId;
	}

	public final ModelNode getModelNode() {
		return this;
	}

	public ArtifactRef getNode() {
		return null;
	}

	/**
	 * Builds a key from both ids, for example POM:org.x:core, while toString shows only the group
	 * id.
	 */
	public Object getPayload()   {
		return "POM:"+groupId+":"+artifactId;
	}

	@Override
	protected boolean isResolvable() {
		return false;
	}
}
