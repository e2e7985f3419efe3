/*
 * A graph Link between two VolNodes that also serves as a layering-runtime dependency. Source and
 * target map to the link's from and to nodes, and their names come from those nodes' labels. The
 * weight is fixed at 1, and the violation flag is set by violates and reset by clearViolation.
 */
package com.miretra.build.graph;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.vol.Link;
import com.miretra.foundation.graph.vol.VolNode;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuntimeEntry;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.util.props.PropertyMap;

import org.jdom.Element;

public class DependencyEdge extends Link implements LSRDependency {

	private boolean violated = false;
	
	public DependencyEdge(VolNode node1, VolNode node2) {
		// The VolNode arguments are cast to the vol Node type, so a VolNode that is not such a
		// Node throws ClassCastException.
		super((com.miretra.foundation.graph.vol.Node) node1, (com.miretra.foundation.graph.vol.Node) node2);
	}

	public DependencyEdge(VolNode node1, VolNode node2, PropertyMap p) {
		super((com.miretra.foundation.graph.vol.Node) node1, (com.miretra.foundation.graph.vol.Node) node2, p);
	}

	public Edge getEdge() {
		// Always returns null, so callers get no foundation Edge from this link.
		return null;
	}

	public Object getSource() {
		return this.getFrom();
	}

	public String getNavigatableSourceName() {
		VolNode element = getFrom();
		return element.getLabel();
	}

	public Object getTarget() {
		return this.getTo();
	}

	public String getNavigatableTargetName() {
		VolNode element = getTo();
		return element.getLabel();
	}

	public int getWeight() {
		return 1;
	}

	public boolean isViolated() {
		return violated;
	}

	public void clearViolation() {
		violated = false;
	}

	/**
	 * The rule and runtime arguments are ignored: only the flag is recorded, and it stays true
	 * until clearViolation is called.
	 */
	public void violates(RuntimeEntry rule,
			LayerRuntime graph) {
		violated = true;
	}

	public Element toElement() {
		// This link cannot be written to XML; every call throws.
		throw new RuntimeException(
				"toElement() in TCGEdge not supported ...");
	}

}
