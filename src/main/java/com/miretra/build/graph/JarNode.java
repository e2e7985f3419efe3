/*
 * A graph element for a jar file, identified by its path and carrying an optional version. Its
 * key, names and string form all fall back to "(unknown)" once clearLocation has set the location
 * to null. The kind is fixed at 5, no flags are ever set, no ArtifactRef is returned, and the
 * element is not enableable.
 */
package com.miretra.build.graph;

import com.miretra.build.model.ArtifactRef;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.util.path.Path;

public class JarNode extends AbstractElement implements DependencyNode {

	protected Path location;
	protected String version;

	public JarNode(Path location, String version) {
		this.location = location;
		this.version = version;
	}

	public boolean hasFlag(int flag) {
		return false;
	}

	protected void clearLocation() {
		location = null;
	}

	@Override
	public final String toString() {
		return location != null ? location.toString() : "(unknown)";
	}

	public final String getVersion() {
		return version;
	}

	@Override
	public final Object getKey() {
		// While a location is set, the key is the Path object itself; after clearLocation every
		// such node shares the key "(unknown)".
		return location != null ? location : "(unknown)";
	}

	public final String getName(boolean suppress) {
		return location != null ? location.getPath() : "(unknown)";
	}

	public final String getPath(boolean suppress) {
		// The module name is derived from the path by ArtifactNamer rather than read from a stored
		// field.
		return location != null ? ArtifactNamer.getModuleName(location) : "(unknown)";
	}

	public final int getKind() {
		return 5;
	}

	public ArtifactRef getNode() {
		return null;
	}

	@Override
	public AbstractElement getXbNode() {
		return this;
	}

	@Override
	protected boolean isEnableable() {
		return false;
	}

}
