package com.miretra.build.maven;

/**
 * A dependency of one module on another module of the same multi-module build.
 */
public class ModuleDependency implements Artifact {

	private final ProjectLayout module;

	public ModuleDependency(ProjectLayout module) {
		this.module = module;
	}

	public ArtifactType getType() {
		return ArtifactType.MODULE;
	}

	/** The module depended on. */
	public ProjectLayout getParent() {
		return module;
	}

	/**
	 * Coordinates are read from the module on every call.
	 */
	public String getGroupId() {
		return module.getGroupId();
	}

	public String getArtifactId() {
		return module.getArtifactId();
	}

	public String getVersion() {
		return module.getVersion();
	}
}
