package com.miretra.build.model.graph;

import com.miretra.build.graph.ClasspathGraph;
import com.miretra.classpath.ClassPath;
import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.Edge;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.foundation.graph.vol.VolNode;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.transform.ClassDepot;
import com.miretra.util.transform.TransformSet;
import com.miretra.util.xml.XmlWriter;

/**
 * The class graph of a build: classes scanned from a class depot, linked by their dependencies,
 * with names mapped through the restructuring transforms.
 */
public class ClassGraph extends ClasspathGraph {

	/**
	 * Refreshing checks the tracker's flag on every call. Suspending it makes refresh return null
	 * and skip the delta.
	 */
	private final ChangeTracker changeTracker = new ChangeTracker();
	private ClassPath classPath = ClassPath.empty();
	private ClassPath compilationPath = ClassPath.empty();
	private Object snapshotModel;

	/**
	 * @param includeExternals whether classes outside the depot get nodes when referred to
	 */
	public ClassGraph(ClassDepot depot, boolean includeExternals) {
		super(null, includeExternals);
		addScanner(depot);
	}

	/** The class path whose classes the graph shows. */
	public void setClassPath(ClassPath classPath) {
		// Null is taken as an empty path, so updateClasspath never sees null.
		this.classPath = classPath == null ? ClassPath.empty() : classPath;
		updateClasspath();
	}

	/** The class path the classes were compiled against, searched after the class path. */
	public void setCompilationPath(ClassPath compilationPath) {
		this.compilationPath = compilationPath == null ? ClassPath.empty() : compilationPath;
		updateClasspath();
	}

	/**
	 * Class path entries come first and compilation path entries follow, so lookups find a class
	 * in the class path before the compilation path. This is rebuilt whenever either path is set.
	 */
	private void updateClasspath() {
		ClassPath all = new ClassPath(classPath);
		for (int i = 0; i < compilationPath.size(); i++) {
			all.add(compilationPath.entryAt(i));
		}
		setCurrentClasspath(all);
	}

	/** Maps class names through the given transforms. */
	public void applyTransforms(TransformSet transforms) {
		setSourceFilter(transforms);
	}

	/** The snapshot model loaded into this graph, or null if none was loaded yet. */
	public Object getSnapshotModel() {
		return snapshotModel;
	}

	public void setSnapshotModel(Object snapshotModel) {
		this.snapshotModel = snapshotModel;
	}

	/** Rescans the depot; null while change tracking is suspended. */
	public Delta refresh(IRefreshMonitor monitor) {
		// Callers must handle null. It means no rescan took place, not that nothing changed.
		return changeTracker.suspended ? null : createDelta(monitor);
	}

	/** Drops all classes and the loaded snapshot model. */
	public void dispose() {
		// The classes are cleared before the snapshot model is dropped. The current class path is
		// null until a path setter has run, hence the check before reset.
		clear();
		snapshotModel = null;
		if (getCurrentClasspath() != null) getCurrentClasspath().reset();
	}

	public ChangeTracker getChangeTracker() {
		return changeTracker;
	}

	public void writeXml(XmlWriter writer) {
		save(writer);
	}

	@Override
	public Edge createEdge(Node startNode, Node refNode) {
		// Every edge of this graph is a ClassDependency, so callers may cast edges to it. Both
		// nodes must be VolNodes.
		return new ClassDependency((VolNode) startNode, (VolNode) refNode);
	}

	@Override
	public Edge createEdge(Node startNode, Node refNode, PropertyMap props) {
		return new ClassDependency((VolNode) startNode, (VolNode) refNode, props);
	}

	/** Suspends refreshing while the current changes are being processed. */
	public static final class ChangeTracker {
		/**
		 * ClassGraph reads this flag directly in refresh.
		 */
		private boolean suspended;

		public void suspend() {
			suspended = true;
		}

		public void resume() {
			suspended = false;
		}
	}
}
