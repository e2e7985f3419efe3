/*
 * Static helpers that locate the conventional Maven output folders next to a POM and fill in a
 * default build directory on a parsed model. Each find method returns the requested directory only
 * when it already exists on disk and null otherwise, so callers must check the result before using
 * it.
 */
package com.miretra.build.maven;

import java.io.File;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;

/**
 * Possible build outputs
 */
public class BuildDirectories {
	public static final String TARGET_DIR 		= "target";
	public static final String CLASSES_DIR 		= "classes";
	public static final String TEST_CLASSES_DIR = "test-classes";
	
	public static File findTargetDir(File pomFile) {
		File targetDir = new File(pomFile.getParentFile(),TARGET_DIR);	   		
		return targetDir.exists() ? targetDir : null;
	}
	
	public static File findClassesDir(File targetDir) {
		File classesDir = new File(targetDir, CLASSES_DIR);
		return classesDir.exists() ? classesDir : null   ;
	}
	
	public static File findTestClassesDir(File targetDir) {
		File testClassesDir = new File(targetDir, TEST_CLASSES_DIR);
		return testClassesDir.exists() ? testClassesDir : null;
	}
	
	public static void setDefaultBuildDirectory(Model pom ) {
		Build build = pom.getBuild() ;
		if (build != null && build.getDirectory() == null) {
			pom.getBuild().setDirectory(pom.getPomFile().getParent() + File.separator + "target");
		}
	}
 
}
