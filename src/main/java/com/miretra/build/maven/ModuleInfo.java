/*
 * Builds an in-memory tree of a Maven multi-module project. Each instance wraps one parsed POM,
 * works out where its built artifact should be, and recursively constructs one child per declared
 * module with itself as parent. Construction registers every module in the loader's modulesByDir
 * map, keyed by artifact id. linkDependencies should therefore run only once the whole tree
 * exists; it turns POM dependencies on other modules into ModuleDependency entries. The remaining
 * getters derive source, output and test directories from the build section and return paths only
 * when those folders exist.
 */
package com.miretra.build.maven;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.locator.DefaultModelLocator;

/**
 * Represents a project that can contain sub-projects, represented by other
 * instances of this class
 * 
 */
public class ModuleInfo implements ProjectLayout, com.miretra.analysis.java.maven.ProjectArtifact {
	
	/**
	 * Child ModuleInfo instances in the order their modules are listed in the POM, kept parallel
	 * to moduleFiles.
	 */
	private List subModules = new ArrayList();
	private Model pom = null;
	private DefaultModelLocator modelLocator = new DefaultModelLocator();
	private List moduleFiles = new ArrayList();
	/**
	 * The located artifact, or null when neither the computed name nor the fallbacks in the
	 * constructor found an existing file.
	 */
	private File artifactFile = null;
	private File projectDirectory;
	private List dependencies = new ArrayList();
	/**
	 * Stays DEFAULT, with the jar extension, when the packaging string is not a known ProjectModel
	 * name.
	 */
	private ProjectModel packaging = ProjectModel.DEFAULT ;
	private ModuleInfo parent = null ;

	public ModuleInfo(PomProjectLoaderImpl processor,
			Model resolvedModel, File directory, ModuleInfo parent) throws Exception {
		// Registration comes before anything inside the try block, so a module whose artifact
		// lookup throws can still be found by artifact id in linkDependencies.
		processor.modulesByDir.put(resolvedModel.getArtifactId(), this);
		this.parent = parent ;
		pom = resolvedModel;
		projectDirectory = resolvedModel.getProjectDirectory() ;
		
		// fall back to the parent's version
		if (pom.getVersion() == null) {
			pom.setVersion(pom.getParent().getVersion());
		}
		if (projectDirectory == null) {
			projectDirectory = resolvedModel.getPomFile().getParentFile();
		}
		
		try {
			if (ProjectModel.isKnownName(pom.getPackaging())) {
				this.packaging = ProjectModel.fromName(pom.getPackaging()) ;
			} else {
				HeadwayLogger.info("packaging found = " +pom.getPackaging()+ " cannot be resolved. Assuming extension to be jar");
				HeadwayLogger.warning(resolvedModel.toString());
			}
			
			// Counts modules per packaging string: the first occurrence stores a new
			// BrowserModeListener, and each later one calls increment on it.
			if (processor.modulesById.containsKey(pom.getPackaging())) {
				BrowserModeListener listener = (BrowserModeListener) processor.modulesById
						.get(pom.getPackaging());
				listener.increment();
			} else {
				processor.modulesById.put(pom.getPackaging(),
						new BrowserModeListener(pom.getPackaging(), null));
			}

			String extension = packaging.getExtension();
			// make sure a build directory is set
			BuildDirectories.setDefaultBuildDirectory(resolvedModel);

			// Assume Artifact Path
			if (pom.getBuild() == null) {
				// Without a build section, the artifact is assumed to be at
				// directory/target/artifactId-version.extension, for example core-1.2.jar.
				artifactFile = new File(directory + File.separator + "target",
						resolvedModel.getArtifactId() + "-" + pom.getVersion()
								+ "." + extension);
			} else {
				// With a build section, the file sits in the build directory and is named
				// finalName.extension, or artifactId-version.extension when there is no finalName;
				// for example, artifact web, version 2.0 and packaging war give web-2.0.war.
				if (pom.getBuild().getFinalName() == null) {
					artifactFile = new File(pom.getBuild().getDirectory(),
							resolvedModel.getArtifactId() + "-" + pom.getVersion()
									+ "." + extension);
				} else {
					artifactFile = new File(pom.getBuild().getDirectory(),
							pom.getBuild().getFinalName() + "." + extension);
				}
			
			}
		} catch (Exception e) {
			// Failures while guessing the path are only logged, and the finally block still tries
			// the fallbacks on whatever artifactFile holds.
			HeadwayLogger.info("[POM PARSER] ArtifactID "
					+ resolvedModel.getArtifactId() + " [EXCEPTION] "
					+ e.getClass());
			e.printStackTrace(System.err);
		} finally {
			if (artifactFile != null) {
				HeadwayLogger.info("FILE SEARCHED "
						+ artifactFile.getAbsolutePath());
				// First fallback: scan the expected folder for regular files whose name contains
				// artifactId-version or starts with finalName; a later match in the listing
				// overwrites an earlier one.
				if (!artifactFile.exists()) {
					HeadwayLogger.info("FILE doesn't exist "
							+ artifactFile.getAbsolutePath());
					if (artifactFile.getParentFile() != null
							&& artifactFile.getParentFile().exists()) {
						for (File f : artifactFile.getParentFile()
								.listFiles()) {
							if (!f.isDirectory()) {
								String name = f.getName();
								if (name.contains(resolvedModel.getArtifactId()
										+ "-" + resolvedModel.getVersion())) {
									artifactFile = f;
								} else if (resolvedModel.getBuild() != null
										&& resolvedModel.getBuild()
												.getFinalName() != null
										&& name.startsWith(resolvedModel
												.getBuild().getFinalName())) {
									artifactFile = f;
								}
							}
						}
					}

					// Second fallback: the name may still hold unresolved placeholders, such as a
					// finalName of ${app.id}-web. Splitting on "${" yields pieces like
					// "app.id}-web.war", and the text before the closing brace becomes the
					// property name.
					if (!artifactFile.exists()) {
						String fileName = artifactFile.getAbsolutePath();
						String[] pieces = artifactFile.getName().split(
								"\\$\\{");
						for (String string : pieces) {
							if (string.length() == 0) {
								continue;
							}
							if (string.indexOf('}') != -1) {
								String propName = string.substring(0, string
										.indexOf('}'));
								String replacement = "${" + propName + "}";
								String newName = null;
								// Module properties, searched from this module up through its
								// parents, take priority over the built-in project values;
								// project.name and project.version match case-sensitively, while
								// the other three ignore case.
								if (findProperty(this, propName) != null) {
									// check the properties of this module and its parents
									newName = findProperty(this, propName);
								} else if (propName.equals("project.name")) {
									newName = resolvedModel.getName();

								} else if (propName.equals("project.version")) {
									newName = resolvedModel.getVersion();

								} else if (propName
										.equalsIgnoreCase("project.artifactId")) {
									newName = resolvedModel.getArtifactId();
								} else if (propName
										.equalsIgnoreCase("project.groupId")) {
									newName = resolvedModel.getGroupId();
								} else if (propName
										.equalsIgnoreCase("project.description")) {
									newName = resolvedModel.getDescription();
								}

								if (newName != null) {
									HeadwayLogger.info("Property Name Searched = "+ propName + " Value: "+newName);
									// The replacement runs on the whole absolute path, so with
									// app.id=shop the name becomes shop-web.war; a placeholder
									// with no value is left unchanged.
									fileName = fileName.replace(replacement,
											newName);
									HeadwayLogger.info("Modified Name = "	+ fileName);
								}
							}
						}

						artifactFile = new File(fileName);
						HeadwayLogger.info("File Searched : "
								+ artifactFile.getAbsolutePath() + " Exists: "
								+ artifactFile.exists());
						// A file that is still missing leaves artifactFile null, which
						// getArtifactPath then reports as null.
						if (!artifactFile.exists()) {
							artifactFile = null;
						}
					}
				}
			}
		}

		List modules = pom.getModules();
		for (Iterator iter = modules.iterator(); iter.hasNext();) {
			String module = (String) iter.next();
			try {
				// A module path may use either kind of slash; both are turned into the platform
				// separator before the path is resolved against the POM's folder.
				if (module.contains("\\") || module.contains("/")) {
					module = module.replace('\\', File.separatorChar).replace(
							'/', File.separatorChar);
				}
				File moduleDir = new File(resolvedModel.getPomFile().getParent(),
						module).getCanonicalFile();

                // Each child POM is located in its module directory, parsed, and built
                // recursively, so the whole subtree is registered before the next sibling starts.
                Model subPom = PomReader.read(modelLocator.locatePom(moduleDir));
                ModuleInfo pomInfo = new ModuleInfo(processor, subPom,
						moduleDir, this);
				subModules.add(pomInfo);
				pomInfo.setParentModule(this);
				moduleFiles.add(moduleDir);
			} catch (IOException e) {
				// Only an IOException skips a module; any other exception, such as a
				// RuntimeException thrown by PomReader, propagates out of the constructor.
				HeadwayLogger.logStackTrace(e);
			}
		}
	}

	public List getSubModules() {
		return subModules;
	}

	/**
	 * Always return null
	 */
	public List getLibraries() {
		return null;
	}

	/**
	 * Returns the absolute paths of the sub-module directories.
	 * 
	 * @return See remarks
	 */
	public List getModuleFilePaths() {
		List retVal = new ArrayList();
		for (Iterator iter = moduleFiles.iterator(); iter.hasNext();) {
			File file = (File) iter.next();
			retVal.add(file.getAbsolutePath());
		}
		return retVal;
	}

	/**
	 * Gets absolute path of project
	 * 
	 * @return See remarks
	 */
	public String getProjectDirPath() {
		return pom.getPomFile().getParent();
	}

	public File getProjectDirFile() {
		return pom.getPomFile().getParentFile();
	}
	/**
	 * Gets absolute artifact path of this project
	 * 
	 * @return See remarks
	 */
	public String getArtifactPath() {
		// Returns null instead of throwing when no artifact file was found.
		try {
			return artifactFile.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	public File getArtifactFile() throws Exception {
		return artifactFile;
	}

	/**
	 * Always return null
	 */
	public List getSourceLibraries() {
		return null;
	}

	public void setProjectDir(File file) {
		this.projectDirectory = file;
	}

	public void setArtifactFile(File file) {
		this.artifactFile = file;
	}

	public String getArtifactIdValue() {
		return pom.getArtifactId();
	}

	public String getVersionValue() {
		return pom.getVersion();
	}

	/**
	 * Dots in the version become dashes, so artifact core with version 1.2.0 gives core-1-2-0.
	 */
	public String getArtifactKey() {
		return pom.getArtifactId() + "-"
				+ pom.getVersion().replace('.', '-');
	}

	/**
	 * Hashes only on the length of the raw group id, which stays consistent with equals because
	 * equal group ids have equal lengths; a null group id hashes to 0.
	 */
	public int hashCode() {
		return pom.getGroupId() == null ? 0 : pom.getGroupId().length();
	}

	/**
	 * Compares the artifact id, group id and version of the raw POMs, so a group id inherited
	 * through getGroupId plays no part.
	 */
	public boolean equals(Object o) {
		if (o instanceof ModuleInfo) {
			ModuleInfo info = (ModuleInfo) o;
			if (info.pom.getArtifactId().equals(pom.getArtifactId())
					&& info.pom.getGroupId().equals(pom.getGroupId())
					&& info.pom.getVersion().equals(pom.getVersion())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The lookup only sees modules already registered in modulesByDir, so this must run after the
	 * whole tree is constructed. Dependencies are matched by artifact id alone, and those that
	 * match no module are skipped.
	 */
	public void linkDependencies(PomProjectLoaderImpl processor) {
		List dep = pom.getDependencies();
		for (Iterator iter = dep.iterator(); iter.hasNext();) {
			Dependency d = (Dependency) iter.next();
			if (processor.modulesByDir.containsKey(d.getArtifactId())) {
				ModuleDependency dependency = new ModuleDependency(
						(ProjectLayout) processor.modulesByDir.get(d
								.getArtifactId()));
				dependencies.add(dependency);
			}
		}
	}

	public List getDependencyModules() {
		return dependencies;
	}

	public ProjectModel getPackagingType() {
		return this.packaging;
	}
	
	/**
	 * Resolves the configured or default source folder against the POM's folder and returns its
	 * absolute path only when it exists, otherwise null.
	 */
	public String getSourceDir() {
		File source = null ;
		
		if (pom.getBuild() == null) {
			source = new File(pom.getPomFile().getParent(), ProjectLayout.SOURCE_DIR);
			
		} else if (pom.getBuild().getSourceDirectory() == null) {
			source = new File(pom.getPomFile().getParent(), ProjectLayout.SOURCE_DIR) ;
			
		} else {
			source = new File(pom.getPomFile().getParent(), pom.getBuild().getSourceDirectory());
		}
		
		if (source != null) {
			HeadwayLogger .info( "SOURCE DIRECTORY : "+source.getAbsolutePath() + " Exists: "+source.exists() );
		}
		
		return (source != null && source.exists()) ? source.getAbsolutePath() : null ;
	}

	/**
	 * A configured output directory is used as given, so a relative value resolves against the
	 * working directory; the default case nests under the build directory.
	 */
	public String getOutputDir() {
		File output = null ; 
		
		
		if (pom.getBuild() == null) {
			output = new File(pom.getPomFile().getParent(), CLASSES_DIR); // default
		} else if (pom.getBuild().getOutputDirectory() == null) {
			output = new File(pom.getBuild().getDirectory(), BuildDirectories.CLASSES_DIR); // default
			
		} else {
			output = new File(pom.getBuild().getOutputDirectory());
		}
		
		if (output != null) {
			HeadwayLogger .info("Class DIRECTORY : "+output.getAbsolutePath() + " Exists: "+output.exists() );
		}
		
		return (output != null && output.exists()) ? output.getAbsolutePath() : null ;
	}

	/**
	 * Tries, in order: the default under the build directory; the configured path, if it exists as
	 * given; otherwise the configured path resolved against the POM's folder. Returns null if the
	 * chosen folder is missing.
	 */
	public String getTestOutputDir() {
		File testOutput = null ;
		
		if (pom.getBuild() == null) {
			testOutput = new File(pom.getPomFile().getParent(),TEST_CLASSES_DIR); // default
			
		} else if (pom.getBuild().getTestOutputDirectory() == null) {
			testOutput = new File(pom.getBuild().getDirectory(), BuildDirectories.TEST_CLASSES_DIR); // default
			
		} else if (pom.getBuild().getTestOutputDirectory() != null
				&& new File(pom.getBuild().getTestOutputDirectory()).exists()) {
			testOutput = new File(pom.getBuild().getTestOutputDirectory());
			
		} else {
			testOutput = new File(pom.getPomFile().getParentFile(), pom.getBuild().getTestOutputDirectory());
		}
		
		if (testOutput != null) {
			HeadwayLogger.info("Test class DIRECTORY : "+testOutput.getAbsolutePath() + " Exists: "+testOutput.exists() );
		}
		
		return (testOutput != null && testOutput.exists()) ? testOutput.getAbsolutePath() : null ;
	}
	
	/**
	 * Walks parent links upward and returns the value from the first module whose POM properties
	 * define the name, or null once past the root.
	 */
	private String findProperty(ModuleInfo info, String propName) {
		if (info.getPom()!= null && info.getPom().getProperties() != null && info.getPom().getProperties().getProperty(propName) != null) {
			return info.getPom().getProperties().getProperty(propName);
		}

		if (info.getParentModule() != null) {
			return findProperty(info.getParentModule(), propName);
		}

		return null;

	}
	
	protected Model getPom() {
		return pom;
	}
	
	protected ModuleInfo getParentModule() {
		return parent;
	}
	
	protected void setParentModule(ModuleInfo info) {
		this.parent = info;
	}

	public String getArtifactId() {
		return pom.getArtifactId();
	}

	/** The group id, inherited from the parent POM when not declared. */
	public String getGroupId() {
		if (pom.getGroupId() == null && pom.getParent() != null) return pom.getParent().getGroupId();
		return pom.getGroupId();
	}

	public String getVersion() {
		return pom.getVersion();
	}

	public String getPackaging() {
		return pom.getPackaging();
	}

	public String getName() {
		return pom.getName() != null ? pom.getName() : pom.getArtifactId();
	}

	public ProjectModel getModel() {
		return packaging;
	}

	public ProjectModel getType() {
		return packaging;
	}

	public Model getArtifact() {
		return pom;
	}

	public File getPomFile() {
		return pom.getPomFile();
	}

	public File getBuildFile() {
		return pom.getPomFile();
	}

	public List getProfiles() {
		return pom.getProfiles();
	}

	/**
	 * Lists at most one root: the source folder, when it exists.
	 */
	public List getSourceRoots() {
		List roots = new ArrayList();
		if (getSourceDir() != null) roots.add(getSourceDir());
		return roots;
	}

	/** The test source folder (src/test/java unless configured) if it exists. */
	public List getTestSourceRoots() {
		List roots = new ArrayList();
		String dir = pom.getBuild() != null && pom.getBuild().getTestSourceDirectory() != null
			? pom.getBuild().getTestSourceDirectory() : "src" + File.separator + "test" + File.separator + "java";
		// A relative test source path is resolved against projectDirectory, which setProjectDir,
		// setBaseDirectory or setRootDirectory can replace.
		File f = new File(dir).isAbsolute() ? new File(dir) : new File(projectDirectory, dir);
		if (f.exists()) roots.add(f.getAbsolutePath());
		return roots;
	}

	public String getSourceDirectory() {
		return getSourceDir();
	}

	public String getOutputDirectory() {
		return getOutputDir();
	}

	public String getOutputName() {
		return getOutputDir();
	}

	public String getSourceDirName() {
		return getArtifactPath();
	}

	/** The build folder ("target" unless configured). */
	public String getBuildDirectory() {
		if (pom.getBuild() != null && pom.getBuild().getDirectory() != null) return pom.getBuild().getDirectory();
		// The fallback is resolved against projectDirectory rather than the POM's folder.
		return new File(projectDirectory, "target").getAbsolutePath();
	}

	public String getFinalName() {
		// Without a finalName this is artifactId-version, for example web-2.0.
		if (pom.getBuild() != null && pom.getBuild().getFinalName() != null) return pom.getBuild().getFinalName();
		return pom.getArtifactId() + "-" + pom.getVersion();
	}

	public void setBaseDirectory(File baseDirectory) {
		setProjectDir(baseDirectory);
	}

	public void setRootDirectory(File rootDirectory) {
		setProjectDir(rootDirectory);
	}

	public List getDependencies() {
		return dependencies;
	}

	public List getModules() {
		return subModules;
	}

	public List getModuleDirectories() {
		return moduleFiles;
	}
}
