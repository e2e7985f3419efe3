/*
 * Adapts a Maven Dependency entry to the Artifact interface as a library, reading its coordinates
 * from the wrapped dependency and never reporting a parent layout.
 */
package com.miretra.build.maven;

import org.apache.maven.model.Dependency;

public class DependencyArtifact implements Artifact {
	
	private Dependency dependency;

	public DependencyArtifact(Dependency d) {
		dependency = d;
	}
	
	public ArtifactType getType() {
		return ArtifactType.LIBRARY;
	}
	
	/**
	 * Always return null
	 */
	public ProjectLayout getParent() {
		return null ;
	}
	
	public String getGroupId() {
		return dependency.getGroupId();
	}
	
	public String getArtifactId() {
		return dependency.getArtifactId();
	}
	
	public String getVersion() {
		return dependency.getVersion();
	}

}
