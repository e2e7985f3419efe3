package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.tangle.CycleFinder;

/**
 * The number of nodes that lie on a cycle.
 */
public class Cycles implements GraphMeasure {

  public Number measure(Graph graph) {
    // Counts nodes rather than cycles, as CycleFinder reports them.
    return new Integer(new CycleFinder(graph).getCyclicNodeCount());
  }
}
