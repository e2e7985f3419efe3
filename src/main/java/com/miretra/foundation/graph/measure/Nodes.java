package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Graph;

/**
 * The number of nodes in a graph.
 */
public class Nodes implements GraphMeasure {

  public Number measure(Graph graph) {
    // Every node counts, connected or not; an empty graph gives 0.
    return new Integer(graph.getNodes().size());
  }
}
