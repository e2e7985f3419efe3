package com.miretra.foundation.graph.cycle;

import com.miretra.foundation.graph.Graph;

/**
 * Picks the cycles of a graph one at a time, so that their edges can be weighed against each other.
 */
public interface EdgeWeighter {

  /** Returns a cycle of the graph, or null if it has none. */
  WeightStep findCycle(Graph g);

  /** The next cycle to break, or null when the graph is acyclic. */
  default WeightStep nextStep(Graph g) {
    // By default each step is just the next cycle found, so null means no cycle is left.
    return findCycle(g);
  }
}
