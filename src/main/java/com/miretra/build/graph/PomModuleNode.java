/*
 * Graph node for a Maven module, stored as its ArtifactGraphNode's data; the artifact id is read
 * from that module by cast.
 */
package com.miretra.build.graph;

import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenModule;

public class PomModuleNode extends ArtifactNode {

	public PomModuleNode(ArtifactRef node, String name, MavenModule module) {
		super(new ArtifactGraphNode(node, name, module));
	}
	@Override
	public String getArtifactId() {
		return getModule().getArtifactId();
	}
	public MavenModule getModule() {
		return (MavenModule) graphNode.getData();
	}
}
