/*
 * Column showing the node at one end of an edge row, with the end index fixed at construction.
 * getValue finds that end from whichever edge wrapper the row holds, and sorting compares the
 * ends' string forms.
 */
package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.util.ColumnValueOrder;
import com.miretra.util.key.Keyed;

/**
 * Base class for columns showing the items at an end of an edge.
 */
public class EdgeEndColumn extends ItemColumn {

	final public byte end;

	public EdgeEndColumn(NodeLabelRenderer renderer, byte end) {
		super(renderer);
		this.end = end;

		// An end of 0 is titled "From", and every other value is titled "To".
		setTitle(end == 0 ? "From" : "To");

		setOrder(new ColumnValueOrder(this));

	}

@Override
	public Object getValue(Object o) {
		if (o instanceof NodeEdge) {
			return ((NodeEdge)o).nodeAt(end);

		} else if (o instanceof EdgePair) {
			return ((EdgePair)o).endAt(end);

		} else if (o instanceof Edge) {
			Edge edge = (Edge)o;
			Keyed src = edge.getEnd(end).item;
			return src instanceof HiNode ? (HiNode)src : src;

		} else
			return super.getValue(o);
	}

	@Override
	public Comparable getComparable(Object o) {
		// Values become strings through String.valueOf, so a null end sorts as the text "null".
		return String.valueOf(getValue(o));
	}

	@Override
	public String describe(Object o) {
		return String.valueOf(getValue(o));
	}



}
