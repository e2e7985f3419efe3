package com.miretra.build.graph;

import com.miretra.classpath.ClassPath;
import com.miretra.util.naming.NamePattern;
import com.miretra.util.filter.PathFilter;
import com.miretra.util.filter.PatternSet;
import com.miretra.util.naming.NamePatternGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor/builder of a build 'module'. Once the module
 * has been described, a corresponding ModuleDescriptor will be
 * made from the builder settings.
 *
 */
public class ModuleBuilder {

	private String artifactId = null;
	private String baseDir = null;
	private ClassPath classpath = null;
	/**
	 * Defaults: resolved and enabled start true, all other flags start false.
	 */
	private boolean resolved = true;
	private boolean optional = false;
	private boolean inherited = false;
	private boolean enabled = true;
	private PatternSet parent = null;
	private NamePatternGroup scope = null;
	private String pathName = null;
	/**
	 * Stays null when either ClassPath-based constructor is used.
	 */
	private ProjectContext context = null;
	private List dependencies = new ArrayList();
	private List exclusions = new ArrayList();
	private boolean built = false;
	private PathFilter transformations = null;

	/**
	 * Constructor for custom ModuleDescriptors
	 * 
	 * @param context
	 */
	public ModuleBuilder(ProjectContext context) {
		super();
		this.context = context;
	}
	/**
	 * Constructor for simple ModuleDescriptors
	 */
	public ModuleBuilder(String classPath) {
		// Parses the string with a null second argument.
		this(ClassPath.parse(classPath, null));
	}
	/**
	 * Constructor for simple ModuleDescriptors
	 */
	public ModuleBuilder(ClassPath cp) {
		super();
		this.classpath = cp;
	}
	public String getBaseDir() {
		return baseDir;
	}
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	public List getDependencies() {
		return dependencies;
	}
	/**
	 * Stores the given list itself; later changes to it show through getDependencies and build.
	 */
	public void setDependencies(List dependencies) {
		this.dependencies = dependencies;
	}
	/** The exclusion rules: the descriptor's excludes. */
	public void setExclusions(List exclusions) {
		this.parent = new PatternSet(exclusions);
	}
	public String getArtifactId() {
		return artifactId;
	}
	public void setArtifactId(String artifactId) {
		this.artifactId = artifactId;
	}
	public ClassPath getClasspath() {
		return classpath;
	}
	public void setClasspath(ClassPath classpath) {
		this.classpath = classpath;
	}
	public boolean isResolved() {
		return resolved;
	}
	public boolean isOptional() {
		return optional;
	}
	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}
	public void setOptional(boolean optional) {
		this.optional = optional;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
    public void setParent(NamePattern dependency) {
        this.parent = dependency;
    }

	public PatternSet getParent() {
		return parent;
	}
	public void setScope(NamePatternGroup scope) {
		this.scope = scope;
	}
	public NamePatternGroup getScope() {
		return scope;
	}
	public boolean isInherited() {
		return inherited;
	}
	public void setInherited(boolean inherited) {
		this.inherited = inherited;
	}
	public String getPathName() {
		return pathName;
	}
	public void setPathName(String pathName) {
		this.pathName = pathName;
	}
	public boolean isBuilt() {
		return built;
	}
	public void setBuilt(boolean built) {
		this.built = built;
	}
	
	/** The build type (a ClasspathKind key). */
	public void setProjectType(String projectType) {
		this.artifactId = projectType;
	}

	/** The root POM file or workspace folder. */
	public void setRootFile(String rootFile) {
		this.baseDir = rootFile;
	}

	public void setPomRootFiles(List pomRootFiles) {
		this.dependencies = pomRootFiles;
	}

	/** Workspace projects to leave out. */
	public void setExcludedProjects(List excludedProjects) {
		this.exclusions = excludedProjects;
	}

	/** Detail mode builds members incrementally instead of a flat class graph. */
	public void setDetailMode(boolean detailMode) {
		this.resolved = detailMode;
	}

	/** Whether classes outside the class path are kept. */
	public void setShowExternals(boolean showExternals) {
		this.optional = showExternals;
	}

	/** Whether deprecated items are kept. */
	public void setShowDeprecated(boolean showDeprecated) {
		this.enabled = showDeprecated;
	}

	/** Whether the links needed to compile (inherited types) are added. */
	public void setShowNeedsToCompile(boolean showNeedsToCompile) {
		this.inherited = showNeedsToCompile;
	}

	public void setNameMapFile(String nameMapFile) {
		this.pathName = nameMapFile;
	}

	/** Whether dependencies injected by Spring bean definitions are included. */
	public void setIncludeInjectedDependency(boolean include) {
		this.built = include;
	}

	/** The renaming rules (transformations) for the names of the built model. */
	public void setTransformations(PathFilter transformations) {
		this.transformations = transformations;
	}

	/**
	 * Build a module desciptor based on the set of bean properties
	 * 
	 * @return
	 */
	public ModuleDescriptor build() {
		// The transformations, when set, are the renaming filter of the descriptor's names.
		PathFilter names = transformations != null ? transformations : getScope();
		ModuleDescriptor module = new ModuleDescriptor( 
				getClasspath(),
				isResolved(),
				isOptional(),
				isInherited(),
				enabled,
				getParent(),
				names,
				getArtifactId(),
   				baseDir,
   				getPathName(),
                context,
                dependencies,
                exclusions,
                built
				);

		return module;
	}

}
