package com.miretra.build.maven;

import com.miretra.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.sources.SourceSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.maven.model.Model;

/**
 * This class reads the project root pom.xml and parses all the module boms
 * in that project to gather the classpath and sources from them
 *
 */
public class PomProjectLoaderImpl implements PomProjectLoader {

	private ClassPath classpath = null;

	private Model model = null;
	private ModuleInfo rootModule = null;
	private SourceSet sourceSet = null;
	

	/**
	 * Values are the ModuleInfo objects.
	 */
	final Map modulesByDir = new HashMap();

	final Map modulesById = new HashMap();

	public ClassPath getClasspath() {
		return classpath;
	}

	/**
	 * Reads the pom file, then collects the classpath and the source set
	 * of every module registered while reading it.
	 */
	public void parse(File rootDirectory) throws Exception {

		// Both maps must be emptied first; ModuleInfo construction below registers modules into
		// them during this call.
		modulesByDir.clear();
		modulesById.clear();
		
		model = PomReader.read(rootDirectory);

		sourceSet = new SourceSet();
		HeadwayLogger.info("Pom parsing started - "+model.getArtifactId()+" - [Physical location] "+ rootDirectory.getAbsolutePath());

		// Constructing the root ModuleInfo is what fills modulesByDir, so the loop below must run
		// after it.
		rootModule = new ModuleInfo(this, model, rootDirectory.getParentFile(), null);

		List classPathStrings = new ArrayList();
		for (Iterator iter = modulesByDir.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			
			// An artifact file takes priority; its source directory is added only when the
			// artifact file is present.
			if(((ModuleInfo) element.getValue()).getArtifactFile() != null) {
				classPathStrings.add(((ModuleInfo) element.getValue()).getArtifactFile().getAbsolutePath());
				HeadwayLogger.info(" (File added to classpath) " + ((ModuleInfo) element.getValue()).getArtifactFile().getAbsolutePath());
				
				if(((ModuleInfo) element.getValue()).getSourceDirectory() != null) {
					sourceSet.add(((ModuleInfo) element.getValue()).getSourceDirectory());
					HeadwayLogger.info(" source file added : "+ ((ModuleInfo) element.getValue()).getSourceDirectory());
				}
			}
			// If compiled class directly path is not known, then we use the classes directory.
			else if(((ModuleInfo) element.getValue()).getOutputDir()!= null) {
				// With no artifact file the module name is placed on the classpath instead.
				classPathStrings.add(((ModuleInfo) element.getValue()).getOutputDir());
				HeadwayLogger.info("Added class directory to classpath :: "+ ((ModuleInfo) element.getValue()).getVersion());
			}
			else {
				HeadwayLogger.info("(File not added to classpath because file is null) " + ((ModuleInfo) element.getValue()).getVersion());			
			}

			// Checked for every module, independent of which branch above ran.
			if(((ModuleInfo) element.getValue()).getTestOutputDir() != null) {
				classPathStrings.add(((ModuleInfo) element.getValue()).getTestOutputDir());
				HeadwayLogger.info("Added test-class directory to classpath :: "+ ((ModuleInfo) element.getValue()).getTestOutputDir());
			}
			
			
		}
		// An empty entry list leaves classpath null rather than an empty ClassPath, so callers
		// must handle null.
		if(classPathStrings.size() > 0)
			classpath = ClassPath.fromList(classPathStrings, null);
		else
			classpath = null;

		// This is resolved after all modules are discovered.
		resolveModules();
	}

	/**
	 * Must run after every module is registered, since each resolve receives this loader and may
	 * look up other modules.
	 */
	private void resolveModules() throws Exception {

		int count = 0;
		for (Iterator iter = modulesByDir.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			((ModuleInfo) element.getValue()).linkDependencies(this);
			count++;
		}
	}

	public List getModules() {
		// Returns a copy; changing it does not affect the registered modules.
		return new ArrayList(modulesByDir.values());
	}

	public List getIdentifiedModules() {
		return new ArrayList(modulesById.values());
	}

	public ProjectLayout getProjectLayout() throws Exception {
		return rootModule;
	}

	public SourceSet getSourceSet() {
		return sourceSet;
	}

	/**
	 * Intentionally does nothing; the layout always comes from the last parse.
	 */
	public void setProjectLayout(ProjectLayout projectLayout) {
		
	}

	public void setProfile(String actCreator) {
		
	}

}
