package com.miretra.build.graph;

import com.miretra.util.path.Path;

/**
 * Node for one class path entry (a jar or class folder), optionally owned by a Maven module.
 */
public class ClasspathEntryNode extends JarNode {

	/**
	 * The artifact id of the owning module is passed to JarNode as given.
	 */
	public ClasspathEntryNode(Path location, String artifactId) {
		super(location, artifactId);
	}
}
