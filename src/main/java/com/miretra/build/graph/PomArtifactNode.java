/*
 * Graph node for a Maven artifact, kept as the data of its ArtifactGraphNode and read back by
 * cast. getCount returns testCount when asked for tests, else mainCount, and all three counters
 * start at zero.
 */
package com.miretra.build.graph;

import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;

public class PomArtifactNode extends ArtifactNode {
	int mainCount=0, testCount=0, otherCount=0;

	public PomArtifactNode(ArtifactRef node, String name, MavenArtifact artifact) {
		super(new ArtifactGraphNode(node, name, artifact));
	}
	@Override
	public String getArtifactId() {
		return getArtifact().getArtifactId();
	}
	public MavenArtifact getArtifact() {
		return (MavenArtifact) graphNode.getData();
	}
	public int getCount(boolean test) {
		return test ? testCount : mainCount;
	}
	public int getOtherCount() {
		return otherCount;
	}
}
