package com.miretra.widgets.dependency;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.CompositeEdge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.NodeEdgeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The model-level edges behind a dependency shown in a view: the parts of a relation, or the
 * edges from one model node to another.
 */
public class EdgeDependency {

  private final List nodeEdges = new ArrayList();

  /** The parts of a composite edge (such as a relation), or the edge itself. */
  public EdgeDependency(Edge edge) {
    // A composite edge stands for its parts; any other edge stands for itself.
    List parts = edge instanceof CompositeEdge ? ((CompositeEdge) edge).getParts() : Collections.singletonList(edge);
    for (Object o : parts)
      add((Edge) o);
  }

  /** The edges leading from one model node to the other. */
  public EdgeDependency(HiNode from, HiNode to) {
    for (Object o : from.getOutEdges()) {
      Edge e = (Edge) o;
      // Compared by identity: only edges whose target carries this very node are kept.
      if (e.target.payload == to)
        add(e);
    }
  }

  private void add(Edge e) {
    // Edges whose source doesn't carry a model node are skipped.
    if (e.source.payload instanceof HiNode)
      nodeEdges.add(new NodeEdge(((HiNode) e.source.payload).getTree(), e));
  }

  public NodeEdgeSet getNodeEdgeSet() {
    // A new set over the collected edges is made on each call.
    return new NodeEdgeSet(nodeEdges);
  }
}
