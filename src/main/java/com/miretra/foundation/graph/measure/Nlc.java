package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.tangle.CycleFinder;

/**
 * Nodes in the largest cycle: the size of the biggest tangle (0 if there is none).
 */
public class Nlc implements GraphMeasure {

  public Number measure(Graph graph) {
    return new Integer(new CycleFinder(graph).getLargestComponentSize());
  }
}
