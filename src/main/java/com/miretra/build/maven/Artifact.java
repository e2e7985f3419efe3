/*
 * Describes a build artifact by its type, parent layout and Maven-style group, artifact and
 * version coordinates.
 */
package com.miretra.build.maven;

public interface Artifact {
	public enum ArtifactType {
		MODULE, LIBRARY ;
		
		public static ArtifactType[] copyValues() {
			return values().clone();
		}
	}
	
	public ArtifactType getType() ;
	
	public ProjectLayout getParent();
	
	public String getGroupId() ;
	
	public String getArtifactId() ;
	
	public String getVersion() ;
}
