package com.miretra.build.maven;

import java.io.File;
import java.util.List;

public interface ProjectLayout {

	/**
	 * example : "src/main/java"
	 */
	public static final String SOURCE_DIR =
		"src" + File.separator + "main" + File.separator + "java";
	/**
	 * Built with File.separator, so the value differs by platform, e.g. "target\classes" on
	 * Windows.
	 */
	public static final String CLASSES_DIR =
		"target" + File.separator + "classes";
	public static final String TEST_CLASSES_DIR =
		"target" + File.separator + "test-classes";

	/**
	 * Raw list; element type is not fixed by this interface.
	 */
	public List getSourceRoots();

	public List getTestSourceRoots();

	public String getOutputDirectory();

	public String getSourceDirectory();

	public File getPomFile();

	public void setBaseDirectory(File baseDirectory);

	public String getFinalName();

	/**
	 * May throw when the artifact location cannot be determined.
	 */
	public File getArtifactFile() throws Exception;

	public void setRootDirectory(File rootDirectory);

	public List getDependencies();

	public List getModuleDirectories();

	public String getGroupId();

	public String getVersion();

	public String getPackaging();

	public List getProfiles();

	public ProjectModel getModel();

	public String getName();

	public String getBuildDirectory();


	/** The artifact id of the module. */
	public String getArtifactId();

	/** The source folder if it exists, else null. */
	public String getSourceDir();

	/** The class output folder if it exists, else null. */
	public String getOutputName();

	/** The built archive of the module, else null. */
	public String getSourceDirName();

	/** The sub-modules, as ProjectLayouts. */
	public List getModules();

	/** The packaging type. */
	public ProjectModel getType();

	/** The POM model of the module. */
	public org.apache.maven.model.Model getArtifact();

	/** The POM file. */
	public File getBuildFile();

}
