package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;

/**
 * A pair of nodes connected by an edge, in determinate order.
 */
public class EdgePair {
	
	private final Edge edge;
	private final HiNode[]	ends = new HiNode[2];
	
	/**
	 * Element 0 is always the base node, so the order is fixed by the caller rather than by the
	 * edge.
	 */
	public EdgePair(HiNode base, Edge e) {
		
		this.edge = e;
		
		ends[0] = base; 
		// The far end is looked up by the edge key in the base node's index.
		ends[1] = base.getTree().getNode(base.getKey().equals(e.sourceKey) ? e.targetKey : e.sourceKey);
	}
	
	public HiNode endAt(byte i) {
		return ends[i];
	}
	
	public Edge getEdge() {
		return edge;
	}
}
