package com.miretra.graph.classes;

import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.Edge;
import com.miretra.foundation.graph.vol.Graph;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Link;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.filter.NameFilter;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.scan.EntryScanner;
import com.miretra.util.scan.EntryVisitor;
import com.miretra.util.scan.ScanEntry;
import com.miretra.util.scan.ScannerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Graph of ClassVertex nodes built from class files; it is also the visitor the scanners call
 * back.
 */
public class ClassFileGraph extends Graph implements EntryVisitor {
	
    private final ArrayList scanners = new ArrayList();
    private final NameFilter filter;

    /**
     * If true class nodes are populated on-demand when asked for, as opposed
     * to having to be explictly added.
     */
    private final boolean lazy;
    
    private final Set excluded = new HashSet();

    /** The loader filling this graph from a saved file, or null when it is filled by scanning. */
    private Object loader;

    /**
     * Creates a new graph populated by the given scanner
     */
    public ClassFileGraph(EntryScanner scanner) {
        this(scanner, null, false);
    }
    
    public ClassFileGraph(EntryScanner scanner, NameFilter filter, boolean lazy) {
        if (scanner!= null) {
            this.scanners.add(scanner);
        }
        this.filter = filter;
        this.lazy = lazy;
    }

    /**
     * The order matters: archive, scan, commit, update edges, set presence, then compute the
     * delta. Each step reads what the one before it left in the vertices.
     */
    public Delta createDelta(IRefreshMonitor monitor) {

        long startTime = System.currentTimeMillis();

        // change all old members to the 'old' category
        Iterator nodes = nodeIterator();
        // Must run before scanning, or visitEntry would add to the old state and no change could
        // be detected.
        while (nodes.hasNext()) {
            ((ClassVertex) nodes.next()).archivePrevious();
        }

        // scan for nodes i.e. classes
        for (int i = 0; i < scanners.size(); i++) {
            // A failing scanner is logged and skipped; the other scanners still run and the
            // partial results are committed.
            try {
                ((EntryScanner) scanners.get(i)).scan(this, true);
            } catch (Exception ee) {
                HeadwayLogger.warning("ERROR scanning " + scanners.get(i).toString());
                HeadwayLogger.logStackTrace(ee);
            }
        }

        // commit the scan results to each node
        nodes = nodeIterator(false); // don't include 'new' vertices
        // Vertices skipped here are handled by the final loop, which gives state 1 to any vertex
        // still without a state.
        while (nodes.hasNext()) {
            ((ClassVertex) nodes.next()).commitChanges();
        }

        try { // to clean up progress bar if exc'n occurs

            // show progress bar if there's a lot to do
            int countdown = 0;
            // Progress is shown only when more than 100 nodes changed; otherwise the monitor is
            // nulled so the loop and finally skip it.
            if(monitor != null && countChangedNodes() > 100) {
                monitor.show(countNodes());
            } else {
                monitor = null  ;
            }

            nodes = nodeIterator();
            while (nodes.hasNext()) {
                ((ClassVertex) nodes.next()).updateEdges();

                // update the progress bar (if there is one)
                if (monitor != null) {
                    monitor.setProgress(++countdown);
                    if (monitor.isCanceled()) {
                        // Cancelling returns null before the presence pass and the delta; the
                        // finally block still closes the monitor.
                        return null;
                    }
                }
            }
        } finally {
            if (monitor != null) {
                // close the progress bar (if there is one)
                monitor.close();
            }
        }

        // now set the members state
        nodes = nodeIterator();
        while (nodes.hasNext()) {
            ClassVertex m = (ClassVertex) nodes.next();
            // Present if found in this scan or still referenced by some edge.
            m.setPresent(m.hasCurrent() || m.getRefCount() > 0);

            if (!m.hasState()) {
                m.setState(1);
            }
        }

        Delta delta = super.computeDelta();
        // The start time covers the whole refresh, including the scan.
        delta.setStartTime(startTime);
        return delta;
    }

    public void visitEntry(ScanEntry entry) {

        String filename = entry.getPath();
        if (!filename.endsWith(".class")) {
            return;
        }

        // remove the .class extension from the filename to get the class name
        ArtifactRef in = ArtifactRef.of(filename.substring(0, filename.length() - 6)).normalize();

        if (isExcluded(in)) {
            return;
        }

        // find the corresponding ClassVertex object
        ClassVertex m = (ClassVertex) getNode(in);
        // The first entry for a class creates its vertex; later entries for the same class are
        // added to the same current state.
        if (m == null) {
            m = createVertex(in);
            addNode(m);
        }

        // forceCreate gives an archived vertex a fresh current state.
        m.getCurrent(true).add(entry);
    }

    /**
     * Without a filter nothing is excluded. Matches are cached, non-matches are not, so the filter
     * runs again for them. The filter sees dotted names, for example "com.a.B".
     */
    private boolean isExcluded(ArtifactRef in){
    	boolean retVal = false;
        if(filter != null){
            if(excluded.contains(in)){
            	retVal = true;
            } else {
                if(filter.matches(in.toString().replace('/', '.'))){
                	retVal = true;
                    excluded.add(in);
                }
            }
        }
        return retVal;
    }
    
    /**
     * Scans all the given paths for classes. Paths that are not existing
     * directories are skipped.
     */
    public void scanDirectories(ClassPath up) throws Exception {
        // create scanners for all the dirs
        File dir;

        for (int i = 0; i < up.size(); i++) {
            dir = up.entryAt(i).getFile();

            if ((dir == null) || !dir.exists() || !dir.isDirectory()) {
                continue;
            }

            // Scanners are only registered here; they run on the next createDelta.
            addScanner(ScannerFactory.forDirectory(dir));
        }
    }

    /** Links the graph to the loader that fills it from a saved file. */
    public void setLoader(Object loader) {
        this.loader = loader;
    }

    public void addScanner(EntryScanner scanner) {
        // Scanners equal to one already added are ignored.
        if(scanner != null && !scanners.contains(scanner)){
            scanners.add(scanner);
        }
    }

    public ClassVertex createVertex(ArtifactRef in) {
        return new ClassVertex(this, in);
    }

    public Node loadNode(PropertyMap pp) {
        return new ClassVertex(this, pp);
    }

    public Edge createEdge(Node n1, Node n2) {
        return new Link(n1, n2);
    }

    public Edge createEdge(Node n1, Node n2, PropertyMap pp) {
        return new Link(n1, n2, pp);
    }

    public Edge loadEdge(PropertyMap pp, HashMap loaded) {
        
        // Endpoints are looked up by the saved ids "fr" and "to"; if either was not loaded the
        // edge is dropped and null returned.
        Node n1 = (Node) loaded.get(new Long(pp.getString("fr"))),
             n2 = (Node) loaded.get(new Long(pp.getString("to")));

        return n1 == null || n2 == null ? null : n1.addEdgeTo(n2, pp);
    }

	@Override
	public final Node createNode(Object key) {
		// Builds a vertex only in lazy mode and only for keys that are not excluded; otherwise
		// null. In lazy mode the key must be an ArtifactRef.
		Node child = null;
		if (lazy == true) {
			ArtifactRef in = (ArtifactRef) key;
			if (!isExcluded(in) == true) {
				child = createVertex(in);
			}
		}
		return child;
	}
}
