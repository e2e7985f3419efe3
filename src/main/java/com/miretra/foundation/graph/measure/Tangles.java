package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.tangle.CycleFinder;

/**
 * The number of tangles (strongly connected groups of more than one node) in a graph.
 */
public class Tangles implements GraphMeasure {

  public Number measure(Graph graph) {
    // Counts the strongly connected groups, not the nodes in them; Cycles counts those.
    return new Integer(new CycleFinder(graph).getComponentCount());
  }
}
