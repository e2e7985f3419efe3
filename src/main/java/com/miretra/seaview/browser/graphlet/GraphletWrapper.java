/*
 * Wraps a Graphlet together with an origin node, an optional display label and a layout, and
 * passes graph access and relayout straight through. At construction it counts the distinct keys
 * of the graphlet's nodes that convert to HiNodes. That count is reported as the member count,
 * separately from the graph's live node count.
 */
package com.miretra.seaview.browser.graphlet;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.graphlet.Graphlet;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layout.GraphletHolder;
import com.miretra.foundation.layout.Layout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A thin wrapper for a {@link Graphlet}.
 */
public class GraphletWrapper implements GraphletHolder {

	private final Graphlet graph;
	private final HiNode origin;
	private final int nodeCount;
	private String label;

	public GraphletWrapper(Graphlet graph, HiNode origin) {
		super();
		this.graph = graph;
		this.origin = origin;
		Set s = new HashSet();

		// Counting stops at the first node that does not convert. Nodes with keys a, b, a, then an
		// unconvertible node, then c, give 2.
		for (Iterator it = graph.getNodes().iterator(); it.hasNext(); ) {
			HiNode node = NodeConverter.toHiNode(it.next());
			if (node == null) {
				break;
			} else {
				s.add(node.getKey());
			}
		}
		// -1 marks a graphlet with no nodes, or whose first node does not convert.
		nodeCount = s.size() > 0 ? s.size() : -1;
	}


	public Graphlet getGraph() {
		return graph;
	}

	public Graph getGraphRoot() {
		return graph.getRootGraph();
	}

	public int getNodeCount() {
		// Counts all graph nodes at call time, unlike getMemberCount, which was fixed at
		// construction.
		return graph.getNodes().size();
	}

	public void relayout() {
		graph.relayout();
	}

	public int getMemberCount() { return nodeCount; }

	public HiNode getOrigin()
	{
		// Throws if the wrapper was built without an origin.
		if (origin == null)
			throw new IllegalStateException("Origin is null");

		return origin;
	}

	private Layout layout;

	public Layout getLayout()
	{
		return layout;
	}

	public void setLayout(Layout layout)
	{
		this.layout = layout;
	}

	/**
	 * @return The label used to display this graphlet. Defaults to the String representation of the graph object
	 */
	public String getLabel()
	{
		return label != null ? label : graph.toString();
	}

	/**
	 * @param label Sets the label to be used to display this graphlet
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	public String toString()
	{
		return getLabel();
	}

	public String unavailableMessage() {
		return "GraphletWrapper: graph not available";
	}

	public boolean isAvailable() {
		return true;
	}
}
