package com.miretra.foundation.graph.metric;

import com.miretra.foundation.graph.Graph;

/**
 * A metric calculated on a whole graph.
 */
public interface GraphMetric {

  /**
   * Computes the metric for the whole graph as a Number.
   */
  Number calculate(Graph graph);
}
