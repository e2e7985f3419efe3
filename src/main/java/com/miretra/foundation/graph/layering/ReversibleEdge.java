package com.miretra.foundation.graph.layering;

/**
 * An edge that can be turned round to break a cycle, and tells whether it currently is.
 */
public interface ReversibleEdge {

  /**
   * True while the edge is turned round to break a cycle.
   */
  boolean isReversed();
}
