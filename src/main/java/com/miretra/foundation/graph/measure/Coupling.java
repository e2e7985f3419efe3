package com.miretra.foundation.graph.measure;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.convert.NodeConverter;

/**
 * Coupling of a node in one direction: efferent (Edge.FORWARD, the nodes it depends on) or
 * afferent (Edge.BACKWARD, the nodes that depend on it).
 */
public class Coupling implements NodeConverter {

  private final byte direction;

  /**
   * direction is Edge.FORWARD for efferent or Edge.BACKWARD for afferent coupling.
   */
  public Coupling(byte direction) {
    this.direction = direction;
  }

  public Number convert(Node node) {
    return new Integer(node.edgeCount(direction, false));
  }
}
