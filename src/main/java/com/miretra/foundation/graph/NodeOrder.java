package com.miretra.foundation.graph;

/**
 * A sequence of the nodes of a graph: each node has a position from 0 to size()-1.
 */
public interface NodeOrder {

  int size();

  /**
   * i runs from 0 to size()-1.
   */
  Node getNode(int i);

  /** The node's position, or -1 if it is not in the sequence. */
  int indexOf(Node node);
}
