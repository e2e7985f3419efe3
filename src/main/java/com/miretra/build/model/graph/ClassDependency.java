package com.miretra.build.model.graph;

import com.miretra.build.graph.DependencyEdge;
import com.miretra.foundation.graph.vol.VolNode;
import com.miretra.util.props.PropertyMap;

/**
 * A dependency between two classes of a {@link ClassGraph}, as fed to the layering runtime.
 */
public class ClassDependency extends DependencyEdge {

	/**
	 * This stays true until the first recompute, so a new dependency counts as present.
	 */
	private boolean exists = true;

	public ClassDependency(VolNode from, VolNode to) {
		super(from, to);
	}

	public ClassDependency(VolNode from, VolNode to, PropertyMap props) {
		super(from, to, props);
	}

	/** Works out again whether the dependency is present: it and both its classes are alive. */
	public void recompute() {
		// The dependency is dropped as soon as either end dies, even when the edge itself is still
		// alive.
		exists = isAlive() && getFrom().isAlive() && getTo().isAlive();
	}

	/** Whether the dependency was present at the last {@link #recompute}. */
	public boolean exists() {
		return exists;
	}

	/** The change state of the last refresh (added, removed, changed or unchanged). */
	public int getChangeState() {
		return getState();
	}

	public boolean isViolating() {
		return isViolated();
	}
}
