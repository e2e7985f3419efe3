package com.miretra.assemblies.seaview.java;

import com.miretra.classpath.ClassPath;
import com.miretra.build.graph.ModuleBuilder;
import com.miretra.build.graph.ProjectContext;
import com.miretra.analysis.core.project.ProjectType;
import com.miretra.analysis.core.settings.LanguageSettings;
import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.brands.Branding;
import com.miretra.foundation.config.ModelConfig;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.PathUtils;
import com.miretra.util.source.SourceLocator;
import com.miretra.util.source.SourcePathList;
import com.miretra.util.sources.SourceSet;
import com.miretra.util.props.DefaultProperties;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.rules.ExclusionRules;
import com.miretra.util.rules.Rule;
import com.miretra.util.rules.RuleFactory;
import com.miretra.util.rules.RulePattern;
import com.miretra.util.rules.TransformationRules;
import com.miretra.util.transform.Transformation;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.wizard.BaseWizardDialog;
import com.miretra.widgets.wizard.SequencePanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The Java client specific properties and analysis parameters required to conduct an analysis.
 */
public class JavaProjectSettings extends ProjectSettings implements LanguageSettings, ProjectContext, com.miretra.view.java.ViewHints {

	public static final boolean ALWAYS_ENABLED = true;

	private ClassPath classpath;

	private List pomRootFiles = new ArrayList();

	private String rootFolder;

	/**
	 * Creates a set of parameters for a new settings (blank state).
	 */
	public JavaProjectSettings(JLanguagePack pack) {
		super(pack);
		rootFolder = null;
	}

	/**
	 * Copies the classpath, pom root files and root folder of another project.
	 */
	public JavaProjectSettings(JLanguagePack pack, JavaProjectSettings other) {
		super(other);
		// The classpath is copied, but the pom root list is shared with the other settings object,
		// so changes to one list show in both.
		classpath = new ClassPath(other.getClasspath());
		pomRootFiles = other.getPomRootFiles();
		rootFolder = other.rootFolder;
	}

	private boolean legacySettings = false;

	/**
	 * Restores a set of properties from an xml element (stored on the disk somewhere). The directory is the path to the
	 * disk location of the file containing this project's metadata (source paths are relative to this location).
	 */
	public JavaProjectSettings(JLanguagePack pack, Element xmlNode, File file) {
		super(pack, xmlNode, file);
		// An element named "settings" marks the old layout. Such classpaths are created with the
		// last flag false, and their classpath is always handed to the model builder.
		legacySettings = ("settings".equals(xmlNode.getName())); //old version of attributes.
		List lib = new ArrayList();
		//read the classpath information
		Element cpElement = XmlUtils.getChild(xmlNode, "classpath");
		// With no relativeTo, the root folder is the classpath "relativeto" attribute, or else the
		// folder holding the file. It may stay null.
		if (getRelativeTo() == null) {
			rootFolder = cpElement.getAttributeValue("relativeto", (String) null);
			if (rootFolder == null && file != null) {
				if (file.getParentFile() != null)
					rootFolder = file.getParentFile().getAbsolutePath();
			}
		} else {
			rootFolder = getRelativeTo();
		}
		//now read the elements
		for (Element cpEntry : (List<Element>) cpElement.getChildren("classpathentry")) {
			// Entries of kind "lib" become the classpath, "src" entries become source paths, and
			// other kinds are skipped.
			String kind = XmlUtils.getAttribute(cpEntry, "kind").getValue();
			if ("lib".equalsIgnoreCase(kind)) {
				lib.add(XmlUtils.getAttribute(cpEntry, "path").getValue());
			} else if ("src".equalsIgnoreCase(kind)) {
				sourcePaths.add(XmlUtils.getAttribute(cpEntry, "path").getValue());
			}
		}
		// Entries are looked up as files (as written, else under the root folder) in either layout.
		classpath = ClassPath.fromList(lib, PathUtils.resolveDirectory(rootFolder, file), true);
		// The archive-in-archive setting is copied onto the newly created classpath.
		classpath.parseArchiveInArchive = isParseArchiveInArchive();
		//now read the roots
		try {
			Element rfElement = XmlUtils.getChild(xmlNode, "pom-root-files");
			for (Element node : (List<Element>) rfElement.getChildren("pom")) {
				String pomLoc = XmlUtils.getAttribute(node, "path").getValue();
				if (pomLoc != null) {
					if (pomRootFiles == null) {
						pomRootFiles = new ArrayList();
					}
					if (getRelativeTo() == null) {
						pomRootFiles.add(new File(pomLoc));
					} else {
						// Each pom path is resolved against the relativeTo folder when that folder
						// can be resolved, and otherwise used as written.
						File rootFile = PathUtils.resolveDirectory(getRelativeTo(), file);
						if (rootFile != null) {
							//the location is relative to absolute local location
							File relative = new File(rootFile, pomLoc);
							pomRootFiles.add(relative);
						} else {
							//can't make sense of the location at all
							pomRootFiles.add(new File(pomLoc));
						}
					}
				}
			}
		} catch (Exception ex) {
			HeadwayLogger.info("Root file configuration not found. " + ex.getMessage());
			if (pomRootFiles == null) {
				pomRootFiles = new ArrayList();
			}
		}
	}

	@Override
	protected DefaultProperties createSettings() {
		DefaultProperties ret = new DefaultProperties();
		DialogContext context = null;
		// Defaults come from the host's "java-settings" preferences when they exist, and otherwise
		// from the fixed values below. Both branches use the same default values.
		if (languagePack instanceof JLanguagePack) {
			if (((JLanguagePack) languagePack).hasHost()) {
				if (((JLanguagePack) languagePack).getHost().getPreferences() != null) {
					context = ((JLanguagePack) languagePack).getHost().getPreferences();
				}
			}
		}
		if (context != null && context.getChild("java-settings") != null) {
			DialogContext javaSettingsContext = context.getChild("java-settings");
			ret.setBoolean("show-needs-to-compile", javaSettingsContext.getBoolean("show-needs-to-compile", false));
			ret.setBoolean("hide-externals", javaSettingsContext.getBoolean("hide-externals", true));
			ret.setBoolean("parse-archive-in-archive", javaSettingsContext.getBoolean("parse-archive-in-archive", false));
			ret.setBoolean("include-injected-dependency", javaSettingsContext.getBoolean("include-injected-dependency", true));
			ret.setBoolean("hide-deprecated", javaSettingsContext.getBoolean("hide-deprecated", false));
			ret.setBoolean("detail-mode", javaSettingsContext.getBoolean("detail-mode", true));
			//add the project type
			String projectType = javaSettingsContext.getString("project-type");
			// With no stored project type, the static classpath type is used.
			if (projectType != null) {
				ret.setValue("project-type", projectType);
			} else {
				ret.setValue("project-type", ProjectType.STATIC_CLASSPATH.getId());
			}
			//add the root file
			String rootFile = javaSettingsContext.getString("root-file");
			if (rootFile != null) {
				ret.setValue("root-file", rootFile);
			}
			//add the name map file information
			if (javaSettingsContext.getValue(Branding.getBrand().getNameMapOptionName()) != null) {
				ret.setValue(Branding.getBrand().getNameMapOptionName(), javaSettingsContext
						.getValue(Branding.getBrand().getNameMapOptionName()));
			}
		} else {
			//otherwise revert to hard coded defaults.
			ret.setBoolean("show-needs-to-compile", false);
			ret.setBoolean("hide-externals", true);
			ret.setBoolean("parse-archive-in-archive", false);
			ret.setBoolean("include-injected-dependency", true);
			ret.setBoolean("hide-deprecated", false);
			ret.setBoolean("detail-mode", true);
			ret.setValue("project-type", ProjectType.STATIC_CLASSPATH.getId());
		}
		return ret;
	}

	@Override
	protected void writeProjectContent(Element pa, File relativeTo) {
		//write the flavor of java this is
		XmlUtils.setAttribute(pa, "flavor", "j2se");
		//write the classpath
		this.writeClasspathEntries(XmlUtils.addChild(pa, "classpath"), this.getClasspath(), "lib", relativeTo);
		//write the root files
		this.writePomRoots(XmlUtils.addChild(pa, "pom-root-files"), relativeTo);
	}

	public void writePomRoots(Element pa, File relativeTo) {
		//decide on relative paths for the pom entries.
		File rootFile = PathUtils.resolveDirectory(getRelativeTo(), relativeTo);
		for (File pomFile : (List<File>) getPomRootFiles()) {
			//write out the element
			Element child = XmlUtils.addChild(pa, "pom");
			XmlUtils.setAttribute(child, "path", PathUtils.normalize(rootFile != null ? PathUtils.relativePath(rootFile,
					pomFile) : pomFile.getAbsolutePath()));
		}
	}

	@Override
	protected void updateRelativeTo(File newLocation) {
		// The base update runs twice. The root file is read before the second call and written
		// again after it, so its stored relative form follows the new location.
		super.updateRelativeTo(newLocation);
		//now this file might be relative to the old location, recalculate
		if (newLocation != null) {
			File old = PathUtils.resolveDirectory(getRelativeTo(), newLocation);
			if (old != null) {
				setRelativeTo(old.getAbsolutePath());
			}
			setRootFile(getRootFile());
			super.updateRelativeTo(newLocation);
		}
		// Both paths are normalized at the end so they are stored in a consistent form.
		if (getRelativeTo() != null) {
			setRelativeTo(PathUtils.normalize(getRelativeTo()));
		}
		if (getRootFile() != null) {
			setRootFile(PathUtils.normalize(getRootFile()));
		}
	}

	public List getPomRootFiles() {
		return pomRootFiles;
	}

	public void setPomRootFiles(List pomRootFiles) {
		this.pomRootFiles = pomRootFiles;
	}

	//Write out a classpath element
	private void writeClasspathEntries(Element node, ClassPath classPath, String kind, File relativeTo) {
		//write the entries (if there are any)
		if (relativeTo != null) {
			// The classpath base directory is changed as a side effect of writing, before the
			// entry paths are read.
			classPath.setBaseDir(PathUtils.resolveDirectory(this.getRelativeTo(), relativeTo));
		}
		for (int i = 0; i < classPath.size(); i++) {
			String entry = classPath.get(i).getName();
			Element entryElement = XmlUtils.addChild(node, "classpathentry");
			XmlUtils.setAttribute(entryElement, "kind", kind);
			XmlUtils.setAttribute(entryElement, "path", PathUtils.normalize(entry));
		}
	}

	@Override
	public String[] getOptionNames() {
		//for java we may have an external namemap file that needs to be saved too
		if (getNameMapFile() != null) {
			File nmfile = new File(getNameMapFile());
			if (nmfile.exists() && nmfile.isFile()) {
				// An existing name map file is saved alongside as "namemap.txt". If the file is
				// missing, or is not a regular file, the default option names are used.
				return new String[] { getNameMapFile(), "namemap.txt" };
			}
		}
		//otherwise use default
		return super.getOptionNames();
	}

	public ClassPath getClassPath() {
		return getClasspath();
	}

	public void setClasspath(ClassPath classpath) {
		setAssociate(classpath);
	}

	/** How the bytecode is found (the ClasspathKind key); stored as the project type. */
	public String getClasspathKind() {
		return getProjectType();
	}

	public void setClasspathKind(String kind) {
		setProjectType(kind);
	}

	/** Looks for sources in the project's source paths. */
	public SourceLocator getSourceLocator() {
		SourceLocator locator = new SourceLocator();
		for (String path : getSourcePaths().getPaths())
			locator.addPath(path);
		return locator;
	}

	public void setSelectedSourcePaths(List paths) {
		SourcePathList list = new SourcePathList();
		for (int i = 0; i < paths.size(); i++)
			list.add(String.valueOf(paths.get(i)));
		setSourcePaths(list);
	}

	public void setSourceSet(SourceSet sources) {
		setSourcePaths(sources);
	}

	/** Keeps the class path found while building the model (e.g. from Maven poms). */
	public void onParsed(ClassPath parsed, com.miretra.util.task.TaskContext context) {
		if (parsed != null)
			this.classpath = parsed;
	}

	/** Whether other has the same settings that shape the model, so that it need not be rebuilt (see ProjectFactory.edit). */
	public boolean hasStructuralChanges(JavaProjectSettings other) {
		return sameSettingsAs((ProjectSettings) other);
	}

	/** A Java project also analyses its classpath, so it is empty only with no source path and no classpath entry. */
	@Override
	public boolean isEmpty() {
		return super.isEmpty() && getClasspath().size() == 0;
	}

	/**
	 * Gets the classpath for this project, or an empty classpath if none has been set.
	 */
	public ClassPath getClasspath() {
		return (classpath != null) ? classpath : ClassPath.empty();
	}

	/**
	 * Sets the classpath and applies the archive-in-archive setting to it.
	 */
	public void setAssociate(ClassPath classpath) {
		this.classpath = classpath;
		// The classpath must not be null here, since the flag is written onto it.
		this.classpath.parseArchiveInArchive = this.isParseArchiveInArchive();
	}

	public boolean isDetailMode() {
		return settings.getBoolean("detail-mode", true);
	}

	public void setDetailMode(boolean detailMode) {
		settings.setBoolean("detail-mode", detailMode);
	}

	public boolean isHideExternals() {
		return settings.getBoolean("hide-externals", true);
	}

	public boolean isHideDeprecated() {
		return settings.getBoolean("hide-deprecated", false);
	}

	public void setHideExternals(boolean hide) {
		settings.setBoolean("hide-externals", hide);
	}

	public boolean isShowNeedsToCompile() {
		return settings.getBoolean("show-needs-to-compile", false);
	}

	public boolean isIncludeInjectedDependency() {
		return settings.getBoolean("include-injected-dependency", true);
	}

	public void setIncludeInjectedDependency(boolean includeInjectedDependency) {
		settings.setBoolean("include-injected-dependency", includeInjectedDependency);
	}

	public void setShowNeedsToCompile(boolean showErrOutput) {
		settings.setBoolean("show-needs-to-compile", showErrOutput);
	}

	public void setRootFile(String root) {
		// With a relativeTo folder the root file is stored relative to it. A null root leaves the
		// stored value unchanged.
		if (this.getRelativeTo() != null && root != null) {
			//assume relative if I know what to relativise against
			settings.setValue("root-file", PathUtils.relativePath(new File(this
					.getRelativeTo()), new File(root)));
		} else if (root != null) {
			settings.setValue("root-file", root);
		}
	}

	/**
	 * An absolute path is returned only if it exists. A relative one is made canonical against
	 * relativeTo. If neither works, the raw stored value is returned, which may be null.
	 */
	public String getRootFile() {
		try {
			if (getRelativeTo() == null) {
				//this should be an absolute path, but check it exists
				if (new File(settings.getString("root-file")).exists()) {
					return settings.getString("root-file");
				}
			}
		} catch (Exception ignored) {
		}
		try {
			//if it's relative, resolve it against the relative-to folder
			if (getRelativeTo() != null) {
				return new File(this.getRelativeTo(), settings
						.getString("root-file")).getCanonicalPath();
			}
		} catch (Exception ignored) {
		}
		//give back the stored value (default best guess behaviour).
		return settings.getValue("root-file");
	}

	/**
	 * Return a list of strings representing the projects that weren't parsed due to a missing source file. If this is null no projects have
	 * been excluded - this is the normal state. The stored value is cleared once read.
	 */
	public List getExcludedProjects() {
		// Reading clears the stored value, so a second call returns null.
		String exclusions = settings.getString("project-excluded");
		settings.setValue("project-excluded", (Object) null);
		if (exclusions == null || exclusions.length() == 0) {
			return null;
		}
		// The stored value is a comma separated list, so "a,b" gives ["a", "b"].
		return Arrays.asList(exclusions.split(","));
	}

	public String getNameMapFile() {
		return settings.getString(Branding.getBrand().getNameMapOptionName());
	}

	public void setNameMapFile(String nameMapFile) {
		settings.setValue(Branding.getBrand().getNameMapOptionName(), nameMapFile);
	}

	public void setProjectType(String projectType) {
		settings.setValue("project-type", projectType);
	}

	public String getProjectType() {
		return settings.getValue("project-type");
	}

	public boolean isParseArchiveInArchive() {
		return settings.getBoolean("parse-archive-in-archive", false);
	}

	public void setParseArchiveInArchive(boolean parseInArchive) {
		if (classpath != null) {
			classpath.parseArchiveInArchive = parseInArchive;
		}
		settings.setBoolean("parse-archive-in-archive", parseInArchive);
	}

	public boolean hasJarTransformation() {
		//little helper to say if the jar transformation is actually being used.
		for (Rule transform : (List<Rule>) transformations) {
			//does it have a match to jar?
			if (transform.isEnabled()) {
				RulePattern match = transform.getPattern();
				if (match != null) {
					// A rule counts only if it is enabled and its pattern expression contains
					// "{jar}.*".
					if (match.getExpression().indexOf("{jar}.*") > -1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The views break the hierarchy out by jar (Physical) when the jar transformation is used. */
	public boolean isFiltered() {
		return hasJarTransformation();
	}

	/**
	 * Helper to allow the UI to make the jar transformation feel more like a first class citizen.
	 * @param doJarTransformation
	 */
	public void setJarTransformation(boolean doJarTransformation) {
		// An existing disabled jar rule is enabled first, and only if there is none is a "*" to
		// "{jar}.*" rule added. Disabling turns off every jar rule.
		if (doJarTransformation && !hasJarTransformation()) {
			for (Rule transform : (List<Rule>) transformations) {
				if (transform.getPattern().toString().indexOf("{jar}.*") != -1) {
					transform.setEnabled(true);
					return;
				}
			}
			//no existing jar transformation, so add one.
			RuleFactory factory = languagePack.getTransformationsFactory();
			if (factory != null) {
				// No rule is added when the language pack has no transformations factory.
				Rule transformation = new Transformation(factory, "*", "{jar}.*");
				transformation.setEnabled(true);
				transformations.add(transformation);
			}
		} else if (!doJarTransformation && hasJarTransformation()) {
			for (Rule transform : (List<Rule>) transformations) {
				if (transform.getPattern().toString().indexOf("{jar}.*") != -1) {
					transform.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Replaces the classpath and/or the source paths, where given.
	 */
	public void setState(ClassPath classpath, SourcePathList sourcePaths) {
		if (classpath != null) {
			this.classpath = classpath;
		}
		if (sourcePaths != null) {
			this.sourcePaths = sourcePaths;
		}
	}

	/**
	 * Builds the model configuration from the project settings, the exclusions and the user entered transformations.
	 */
	public ModelConfig createModelConfig() {

		ModuleBuilder b = new ModuleBuilder(this);
		b.setProjectType(getProjectType());
		b.setRootFile(getRootFile());
		b.setPomRootFiles(getPomRootFiles());
		b.setExcludedProjects(getExcludedProjects());
		//sort out the classpath
		if (legacySettings || !getProjectType().equals(ProjectType.MAVEN.getId())) {
			b.setClasspath(getClasspath());
		}
		//the other simple core configurations options
		b.setDetailMode(isDetailMode());
		b.setShowExternals(!isHideExternals());
		b.setShowDeprecated(!isHideDeprecated());
		b.setShowNeedsToCompile(isShowNeedsToCompile());

		// The exclusion list always starts with the package-info rule, followed by the user
		// exclusions.
		b.setExclusions(new ExclusionRules(getExclusionRules()));
		b.setTransformations(new TransformationRules(transformations));

		//add the name map file information
		b.setNameMapFile(getNameMapFile());
		//include injected dependencies?
		b.setIncludeInjectedDependency(isIncludeInjectedDependency());
		return b.build();
	}

	private List getExclusionRules() {
		ArrayList ret = new ArrayList();
		//first is do not render the package-info classes.
		RuleFactory factory = languagePack.getExcludesFactory();
		if (factory != null) {
			ret.add(new Rule(factory, "*.package-info"));
		}
		for (int i = 0; excludes != null && i < excludes.size(); i++) {
			ret.add(excludes.get(i));
		}
		return ret;
	}

	/**
	 * Check for all the project configuration values that can actually affect the project model, whatever engine is used for the analysis.
	 */
	@Override
	protected boolean sameSettingsAs(ProjectSettings otherSettingsObject) {
		if (otherSettingsObject == null || !(otherSettingsObject instanceof JavaProjectSettings)) {
			return false;
		} else {
			//now all the ones that are relevant to this client
			JavaProjectSettings otherSettings = (JavaProjectSettings) otherSettingsObject;
			// Only settings that change the model are compared. Other flags, such as
			// show-needs-to-compile, are left out.
			return this.isDetailMode() == otherSettings.isDetailMode() && this.isHideExternals() == otherSettings.isHideExternals()
				&& this.isHideDeprecated() == otherSettings.isHideDeprecated() && this.getClasspath().equals(otherSettings.getClasspath())
				&& this.hasJarTransformation() == otherSettings.hasJarTransformation() && getParameters()
					.equals(otherSettingsObject.getParameters());
		}

	}

	//shows the project wizard on its own and prints the resulting project element.
	public static void main(String args[]) throws Exception {
		DialogUtils.init();
		List l = new ArrayList();
		l.add(new ClasspathEditorPage());
		l.add(new GranularityPanel());
		l.add(new ExternalsPanel());
		JavaProjectSettings edit = new JavaProjectSettings(new JLanguagePack());
		BaseWizardDialog bni = new SequencePanel(null, l, true);
		bni.open(edit);
		if (bni.isCancelled()) {
			HeadwayLogger.info("User cancelled the dialog ;-(");
		} else {
			Document doc = new Document(edit.buildLocalProjectElement(null, false));
			XmlUtils.OUTPUTTER.output(doc, System.out);
		}
		System.exit(0);
	}

	@Override
	public boolean isReadOnly() {
		//java specific check for a static classpath without entries
		if (ProjectType.STATIC_CLASSPATH.getId().equals(this.getProjectType())
			&& (classpath == null || classpath.equals(ClassPath.empty()))) {
			return true;

		}
		return super.isReadOnly();
	}
}
