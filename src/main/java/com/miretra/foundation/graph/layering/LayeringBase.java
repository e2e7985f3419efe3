package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.derived.GraphEdgeBase;
import com.miretra.foundation.graph.derived.GraphNodeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;

/**
 * A derived copy of a graph, with {@link EdgeEntry} edges, whose nodes a subclass sorts into layers.
 */
public abstract class LayeringBase extends LayerGraphBase {

  /** The layers, top first, filled in by the subclass. */
  protected Layer[] layers;

  protected LayeringBase(Graph graph) {
	super(graph);
  }

  /**
   * Every edge of the derived copy is built here, so the layering always sees EdgeEntry edges
   * wrapping the original edge.
   */
  public GraphEdgeBase createEdge(GraphNodeBase source, GraphNodeBase target, Edge edge) {
	return new EdgeEntry(source, target, edge);
  }
}
