package com.miretra.foundation.graph;

/**
 * Enumerates graph edges one at a time.
 */
public interface EdgeEnumeration {

  /**
   * True while nextEdge still has an edge to return.
   */
  boolean hasMoreEdges();

  Edge nextEdge();
}
