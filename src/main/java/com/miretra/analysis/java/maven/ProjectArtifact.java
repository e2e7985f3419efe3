package com.miretra.analysis.java.maven;

/**
 * A Maven project as an artifact: what its packaging is (jar, war, pom, ...).
 */
public interface ProjectArtifact {

	String getPackaging();
}
