package com.miretra.foundation.graph.convert;

import com.miretra.foundation.graph.Node;

/**
 * Turns a graph node into a number (a per-node measure).
 */
public interface NodeConverter {

  /**
   * The concrete Number type is up to the implementation.
   */
  Number convert(Node node);
}
