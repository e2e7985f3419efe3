/*
 * Builds a class file graph whose node names can be rewritten by an optional source filter and
 * whose class nodes can find their class file on the current classpath. Mapped names are kept in a
 * cache shared by every node of the graph. Setting a filter always empties that cache and records
 * whether any filter entry mentions "{jar}". Only then does the cache also depend on the
 * classpath, so it is cleared again when the classpath changes. createDelta opens the classpath
 * entries around the inherited delta computation and resets them afterwards.
 */
package com.miretra.build.graph;

import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.Edge;
import com.miretra.foundation.graph.vol.Graph;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.ClassPath;
import com.miretra.graph.classes.ClassFileGraph;
import com.miretra.graph.classes.ClassVertex;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Strings;
import com.miretra.util.filter.PathFilter;
import com.miretra.util.filter.PatternSet;
import com.miretra.util.path.Path;
import com.miretra.util.props.PropertyMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class file graph for base builds.
 *
 */
public class ClasspathGraph extends ClassFileGraph {

    /**
     * Static and shared by all graphs; when false, createDelta keeps the cached names instead of
     * clearing them before the delta is computed.
     */
    public static boolean ENABLE_CACHE_CLEAR = true;

    private PathFilter sourceFilter = null;	
    private ClassPath currentClasspath = null;
    /**
     * Maps a vertex's raw toString() value to its mapped name, and is read only while a source
     * filter is set.
     */
    private final Map nameCache = new HashMap();
    
    /**
     * True when at least one source filter entry's text contains "{jar}"; it decides whether
     * classpath changes and createDelta clear the name cache.
     */
    private boolean hasJarEntries = false;

    public ClasspathGraph(PatternSet excludes, boolean categorise) {
        super(null, excludes, categorise);
    }

    //================= PROPERTIES =====================
    
    public PathFilter getSourceFilter() { return sourceFilter; }

    public void setSourceFilter(PathFilter sourceFilter) {
        this.sourceFilter = sourceFilter;
        
        // Clear path name cache
        nameCache.clear();
        // Reset before the scan, so that a null filter, or a filter without "{jar}" entries,
        // leaves the flag false.
        hasJarEntries = false;
        
        // Check if the finder has jar file entries
        if (sourceFilter != null) {
        	// Stops at the first entry containing "{jar}"; one such entry is enough to set the
        	// flag.
        	for(int i = 0; i < sourceFilter.size(); i++) { 
                if (sourceFilter.get(i).toString().indexOf("{jar}") != -1) {
                    hasJarEntries = true;
                    break;
                }				
            }
        }
    }

    public ClassPath getCurrentClasspath() {
        return currentClasspath;
    }

    public void setCurrentClasspath(ClassPath classpath) {
        // Clear the name cache if the classpath changes
        // and it has jar file entries
    	if (hasJarEntries && !Strings.equal(currentClasspath, classpath)) {
    		nameCache.clear();
    	}
        this.currentClasspath = classpath;
    }

	@Override
	public Delta createDelta( IRefreshMonitor monitor) {
    	// If the resource finder has jar entries make sure that
    	// caches are open while patching
    	if (hasJarEntries && currentClasspath != null) {
    		// Clearing here makes toString() map names again during the delta, while the classpath
    		// entries are prepared.
    		if (ENABLE_CACHE_CLEAR) nameCache.clear();
    		// Failures from prepareEntries() and reset() are swallowed, so the delta is still
    		// computed and returned.
    		try {
    			currentClasspath.prepareEntries();
    		}
    		catch( Exception e) {}
    		Delta foo = super.createDelta(monitor);
    		try {
    			currentClasspath.reset();
    		}
    		catch( Exception e) {}
    		return foo;
    	}
    	else return super.createDelta(monitor);
    }
    
    //=============== CREATION METHODS ==================

    @Override
    public ClassVertex createVertex(ArtifactRef classRef) {
        // Vertices are ClassNode instances, so they use the cached name mapping and can look up
        // their source file.
        return new ClassNode(classRef);
    }
    
    @Override
    public Node loadNode(PropertyMap props) {
        return new ClassNode(this, props);
    }

    @Override
    public Edge createEdge(Node startNode, Node refNode) {
        return new DependencyEdge(startNode, refNode);
    }
    
    @Override
    public Edge createEdge(Node startNode, Node refNode, PropertyMap props) {
        return new DependencyEdge(startNode, refNode, props);
    }

	//=============== ANNOTATION PROVIDER ====================

	private class ClassNode extends ClassVertex implements HasSourceFile {
            
		ClassNode(ArtifactRef classRef) {
		    super(ClasspathGraph.this, classRef);
		}
        
		ClassNode(Graph parent, PropertyMap props) {
		    super(ClasspathGraph.this, props);
		}

		/**
		 * On a cache hit the stored mapped name is returned; on a miss the raw name is mapped
		 * through the filter and stored under the raw name. For example, the first call for raw
		 * name "p.A" maps it and stores the result, and later calls return the stored string.
		 * Without a filter the raw name is returned unchanged.
		 */
		public String toString() {
			String name = super.toString();
            
			if ( sourceFilter != null ) {
				name = (String)nameCache.get(name);
				if ( name == null ) {
					name = sourceFilter.mapName(super.toString(), this).toString();
					nameCache.put(super.toString(), name);
				}
			}
            
			return name;
		}
        
        /**
         * Builds a resource path from the class name after passing it through ArtifactRef.namemap,
         * replacing dots with slashes and appending ".class", so "p.q.R" becomes "p/q/R.class". It
         * then asks the current classpath for that resource. It returns null, with a warning, when
         * no classpath is set or the lookup throws IOException.
         */
        public Path getSourceFile() {
			if( currentClasspath != null ) {
				String resourcePath = ArtifactRef.namemap.map(
								className.toString()).replace('.','/')+".class";
				try {
                    return currentClasspath.findResource(resourcePath);
				} catch (IOException e) {
                    HeadwayLogger.warning("IOException while trying to retrieve location for " + className + "!");
                    return null;
				}
			}

            HeadwayLogger.warning("Cannot determine location for " + className + " because the classpath is not set!");
            return null;
		}
    }
    
}
