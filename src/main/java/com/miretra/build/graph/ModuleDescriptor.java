package com.miretra.build.graph;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.BuildConfig;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.ClassPath;
import com.miretra.util.filter.PathFilter;
import com.miretra.util.filter.PatternSet;
import com.miretra.util.job.JobContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a request to build a base.
 *
 */
public class ModuleDescriptor implements BuildConfig, com.miretra.foundation.config.ModelConfig {
    
    /**
     * The user classpath.
     */
    private final ClassPath classpath;

    /** flags */
    private final boolean incremental, verbose, useCache, followLinks, collectNested;
    
    /** If not null, then filters out those matching file names **/
    private final PatternSet excludes;
    
    /** If not null, then filters out the source. **/
    private final PathFilter includes;
    
    /** root path, build type and namemap file */
    private final String rootPath, buildType, namemapPath;
    
    /** Listener to the successful creation of the graph **/
    private final ProjectContext listener;
    
    /**
     * Both fields are replaced by the constructor arguments, which may be null, and ModelLoader
     * checks for null.
     */
    private List pomFiles = new ArrayList(), workspaceProjects = new ArrayList();

    /**
     * The template argument becomes the namemap path.
     */
    public ModuleDescriptor(ClassPath classpath, boolean incremental, boolean verbose, boolean useCache, boolean followLinks, PatternSet excludes, PathFilter includes,  String buildType, String rootPath, String template, ProjectContext listener, List pomMap, List workspaceProjects, boolean collectNested) {
        this.buildType = buildType;
        this.rootPath = rootPath;
        this.pomFiles = pomMap;
        this.workspaceProjects=workspaceProjects;
        this.classpath = classpath;
        this.incremental = incremental;
        this.useCache = useCache;
        this.followLinks = followLinks;
        this.verbose = verbose;
        // Empty pattern sets are stored as null, so callers need only a null check to skip
        // filtering.
        this.excludes = (excludes == null) || (excludes.size() == 0) ? null : excludes;
        this.includes = (includes == null) || (includes.size() == 0) ? null : includes;
        this.namemapPath = template;
        this.listener = listener;
        this.collectNested=collectNested;
    }

    public String getLanguage() { return "java"; }

    public ClassPath getClasspath() {
        return classpath;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isFollowLinks() {
        return followLinks;
    }
    
    public boolean isNonIncremental() {
        return !isIncremental();
    }

    /** An empty model is valid only for an empty static class path. */
    public boolean isEmptyAllowed() {
        return isEmptyClasspath();
    }

    /** Without detail mode the model is built lite: classes only, no members. */
    public boolean isLite() {
        return isNonIncremental();
    }

    /** A detailed model also yields the lite model that is published beside it. */
    public boolean hasLite() {
        return isIncremental();
    }

    public boolean isAllowed() {
        return true;
    }

    public String toString() {
        return "JBaseBuilder [" + classpath + "]";
    }

    public PatternSet getExcludes() {
        return excludes;
    }

    public PathFilter getIncludes() {
        return includes;
    }

    public String getRootPath() {
        return rootPath;
    }

    public List getPomFiles() {
        return pomFiles;
    }

    public List getWorkspaceProjects() {
        return workspaceProjects;
    }
    
    public String getNamemapPath() {
        return namemapPath;
    }

    public boolean isCollectNested() {
        return collectNested;
    }

    public String getBuildType() {
        return buildType;
    }
       
    public XbSet build(JobContext context) throws Exception {
        ModelLoader _nodeFactory = null;
        try {
            _nodeFactory = new ModelLoader(this, context);
            if (listener!=null) { 
                // The listener sees the loader's classpath and dependency info. Dependency info
                // stays null unless a Maven or Eclipse workspace scan ran.
                listener.onParsed(_nodeFactory.classpath, _nodeFactory.dependencyInfo);
            }
            return _nodeFactory.model;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Passes false, so this only looks a node up and never adds one; it returns null when none is
     * found.
     */
    public static Node getOrCreateNode(Node source) {
        return lookupNode(source, false);
    }
    
    // Find a matching class file resource 
    static Node lookupNode(Node source, boolean resolveIfMissing) {
        Node resolvedNode = null;
        DependencyNode payload = (DependencyNode)source.payload;
        ArtifactRef classRef = null;
        
        if(payload instanceof ArtifactNode) {
            classRef = payload.getNode();
        }
        // Ensure that we're looking at a labeled node with a qualified class reference
        else if (payload.getNode() != null && payload.getNode().isWrapper()) {
            classRef = payload.getNode().unwrap();
        }

        if(classRef != null) {
            resolvedNode = source.graph.findNodeOrNull(classRef);
            // If the resource is not on the classpath draw it as an unresolved node
            if (resolvedNode == null  && resolveIfMissing) {
                ResolvedNode newPayload = new ResolvedNode(classRef);
                if(!classRef.isQualified()) newPayload.setState((byte) 1);
                resolvedNode = source.graph.addNodeFor(newPayload);
                // Try to add connections now.
                lookupNode(resolvedNode, true);
            }
        }
        return resolvedNode;
    }

    /**
     * True only for the static classpath build type with a null or empty classpath. Other build
     * types are never treated as empty.
     */
    public boolean isEmptyClasspath() {
        if(ClasspathKind.STATIC_CLASSPATH.getKey().equals(getBuildType()) &&
           (classpath == null || classpath.equals(ClassPath.empty())))  {
            return true;
        }
        return false;
    }


   
}
