package com.miretra.foundation.graph;

/**
 * Computes a feedback edge set: edges whose reversal leaves a graph without cycles.
 * Implementations provide either {@link #computeFes} or {@link #calculate}; each defaults to the other.
 */
public interface FesCalculator {

  String getName();

  /**
   * Override at least one of the pair, or each calls the other until the stack overflows.
   */
  default Edge[] computeFes(Graph graph) {
    return calculate(graph);
  }

  default Edge[] calculate(Graph graph) {
    return computeFes(graph);
  }
}
