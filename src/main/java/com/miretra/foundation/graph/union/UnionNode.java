package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.HasGraph;
import com.miretra.foundation.graph.Node;

/**
 * A node in a <code>UnionGraph</code>, representing two nodes with the same
 * key, one from the left graph, and the other from the right graph. At most one
 * of the associated nodes can be <code>null</code>, and never both.
 */
public class UnionNode extends Node implements Membership {

  // Perform some checks on the array of 2 nodes. The method returns the
  // non-null node, preferring the left one, which is passed on to the
  // super constructor
  private static Node validNode(Node[] ns) {
    // The array must be indexed by UnionGraph.LEFT and RIGHT, with at least one entry set.
    if (ns == null || ns.length != 2)
      throw new IllegalArgumentException(
          "Nodes arg must be a valid 2-dimension Node array!");
    if (ns[0] == null && ns[1] == null)
      throw new IllegalArgumentException("Nodes cannot both be null!");
    if (ns[0] != null && ns[1] != null
        && !ns[0].getKey().equals(ns[1].getKey()))
      throw new IllegalArgumentException(
          "Nodes in node pair must share same key!");
    // When both nodes are present the left one is returned.
    return ns[0] != null ? ns[0] : ns[1];
  }

  private final Node[] nodes;
  private Object payload2; // NOTE: payload is singular usually!


  UnionNode(UnionGraph parent, Node[] nodes) {
    super(parent, validNode(nodes));
    // The array is kept, not copied, so each index gives that side's node or null.
    this.nodes = nodes;
  }


  public HasGraph getSide(int i) {
    return nodes[i];
  }


  public Node getNode(int i) {
    return nodes[i];
  }


  public String getMembership() {
    return UnionGraph.membershipOf(this);
  }


  /**
   * Returns only what setPayload stored, null before any call.
   */
  public Object getPayload() {
    return payload2;
  }

  public void setPayload(Object data) {
    this.payload2 = data;
  }

}
