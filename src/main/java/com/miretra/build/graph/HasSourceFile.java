/*
 * Gives the file an artifact was loaded from, which ArtifactNamer names.
 */
package com.miretra.build.graph;

import com.miretra.util.path.Path;

public interface HasSourceFile {

	public Path getSourceFile();
}
