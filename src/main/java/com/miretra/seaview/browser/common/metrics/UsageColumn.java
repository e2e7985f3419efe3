/*
 * Column that passes each edge row through unchanged and draws it with a graph label renderer.
 * Rows are sorted by the name that renderer gives the edge.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.GraphNodeLabelRenderer;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.table.ColumnDescriptor;

/**
 * Column showing usage for a coupling interaction.
 */

public class UsageColumn extends ColumnDescriptor {

	private final GraphNodeLabelRenderer usage;
	public boolean flagged;

	public UsageColumn(ApplicationContext project) {
		setTitle("Usage");
		setColumnClass(Edge.class);
		setPreferredWidth(100);
		setMaxWidth(100);
		// The width stays at 100 because resizing is off and the maximum equals the preferred
		// width.
		setResizable(false);
		usage = new GraphNodeLabelRenderer(project);
		setRenderer(new LabelCellRenderer(usage));
	}

	@Override
	public Object getValue(Object o) {
		return o;
	}

	@Override
	public Comparable getComparable(Object o) {

		Edge edge = null;
		if (o instanceof NodeEdge)
			edge = ((NodeEdge)o).getEdge();
		else if (o instanceof Edge)
			edge = (Edge)o;

		// Node edges are unwrapped to their edge first. Rows that are neither fall back to the
		// inherited comparison.
		return edge != null ? usage.getNodeName(edge) : super.getComparable(o);
	}
}
