package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;

/**
 * The NodePair class encapsulates a pair of nodes in an HiNode tree. The class
 * provides detection of the divergent pair of the two nodes. This is a pair of
 * ancestor nodes which share the same parent node but are distinct. For any two
 * non-identical nodes within a tree one can use a divergent pair to trace a path
 * between them. This is achieved by following the divergent pair upwards.
 *
 * This class is also suitable for representing node dependencies.
 *
 * @see HiNode
 * @see #getDivergentPair()
 */
public class NodePair {

  protected final HiNode[] nodes = new HiNode[2];


  public NodePair(HiNode from, HiNode to) {
    if(from==null || to==null)
      throw new IllegalArgumentException("Null node");

    // Both nodes must be in one tree so that they have a common ancestor.
    if(from.getTree()!=to.getTree())
      throw new IllegalArgumentException("Nodes do not belong to the same view");

    // Rejecting identical nodes means every pair holds two distinct nodes.
    if(from==to)
      throw new IllegalArgumentException("From and to node the same");

    nodes[0] = from;
    nodes[1] = to;
  }


  /**
   * Gets the specified HiNode for this NodePair. The from HiNode is at
   * index 0, and the to HiNode is at index 1.
   *
   * @param nodeRole - the index of the node
   * @return the indicated HiNode.
   */
  /** Same as {@link #getNode(byte)}. */
  public final HiNode getEnd(byte nodeRole) {
    return getNode(nodeRole);
  }

  /** Same as {@link #getNode(byte)}. */
  public final HiNode nodeAt(byte nodeRole) {
    return getNode(nodeRole);
  }

  /** Same as {@link #getNode(byte)}. */
  public final HiNode getEndpoint(byte nodeRole) {
    return getNode(nodeRole);
  }

  public final HiNode getNode(byte nodeRole) {
    // nodeRole must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
    return nodes[nodeRole];
  }


  /**
   * Gets the specified HiNode for this NodePair taking into account the edge
   * direction.
   *
   * @param direction - an edge direction
   * @return the indicated HiNode.
   */
  public final HiNode getNodeByDirection(byte direction) {
    return nodes[Edge.opposite(direction)];
  }


///CLOVER:OFF

  @Override
  public String toString() {
    return new StringBuffer().append(nodes[0]).append(" / ").append(nodes[1]).toString();
  }

  
  @Override
  public boolean equals(Object obj) {
    if(obj==null || !(obj instanceof NodePair)) return false;
    NodePair other = (NodePair)obj;
    // Compares by identity, and order matters: (a, b) is not equal to (b, a).
    return nodes[0]==other.nodes[0] && nodes[1]==other.nodes[1];
  }


  @Override
  public int hashCode() {
    // Weighting the from hash by 2 usually gives swapped pairs different hashes.
    return nodes[0].hashCode()*2+nodes[1].hashCode();
  }

///CLOVER:ON

  /**
   * Gets the divergent pair of this NodePair: the children of the common
   * ancestor of the from and to nodes that lie toward the from and to nodes.
   *
   * @return the divergent pair of this NodePair, or null if both children
   *         toward the from and to nodes are the same node.
   * @see #getNode(byte)
   */
  public NodePair getDivergentPair() {
    HiNode ancestor = nodes[0].findCommonAncestor(nodes[1]);
    HiNode divfrom = ancestor.getChildToward(nodes[0]);
    HiNode divto = ancestor.getChildToward(nodes[1]);
    // Returns null when both nodes lie toward the same child of the common ancestor.
    return divfrom==divto ? null : new NodePair(
        divfrom, divto
        );
  }

}
