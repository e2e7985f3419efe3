package com.miretra.foundation.graph.components;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.tangle.CycleFinder;

/**
 * Finds the strongly connected components (of more than one node) of a graph.
 */
public class SccFinder extends CycleFinder {

  public SccFinder(Graph graph) {
    // All the searching is inherited from CycleFinder.
    super(graph);
  }
}
