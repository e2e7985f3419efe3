package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Graph;

/**
 * A number measured on a whole graph.
 */
public interface GraphMeasure {

  /**
   * The value comes as a Number; the measures here give Integer or Double.
   */
  Number measure(Graph graph);
}
