package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.derived.GraphEdgeBase;

/**
 * An edge of a layering graph, standing for an edge of the graph being layered.
 */
public class EdgeEntry extends GraphEdgeBase {

  public EdgeEntry(Node source, Node target, Edge edge) {
	// The edge being stood for is passed along with the new endpoints.
	super(source, target, edge);
  }
}
