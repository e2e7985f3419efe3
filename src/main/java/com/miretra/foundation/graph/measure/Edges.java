package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Graph;

/**
 * The number of edges in a graph.
 */
public class Edges implements GraphMeasure {

  public Number measure(Graph graph) {
    // An empty graph gives 0.
    return new Integer(graph.getEdges().size());
  }
}
