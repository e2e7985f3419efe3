package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.HasGraph;
import com.miretra.foundation.graph.Node;

/**
 * An edge in a UnionGraph, representing the juxtaposition of two edges, one
 * from the left graph, and one from the right graph.
 */
public class UnionEdge extends Edge implements Membership {

  /**
   * Indexed by UnionGraph.LEFT and RIGHT; a slot stays null when that graph has no such edge.
   */
  private final Edge[] edges = new Edge[2]; // the 'real' edges, ours are a
                                            // flat superposition of the two


  UnionEdge(Node source, Node target) {
    super(source, target);
  }


  // Links the edge to on one side (0 or 1) and, if it is the only edge,
  // copies the flags and weight from the same
  void link(Edge e, int side) {
    // Only the first side linked sets flags and weight. A later link for the other side leaves
    // them, so UnionGraph keeps the left values for an edge on both sides.
    edges[side] = e;
    if (edges[UnionGraph.otherIndex(side)] == null) { // no other edge
      setFlags(e.getFlags());
      setWeight(e.getWeight());
    }
  }


  public HasGraph getSide(int i) {
    return edges[i];
  }


  public Edge getEdge(int i) {
    return edges[i];
  }


  public String getMembership() {
    return UnionGraph.membershipOf(this);
  }


  /**
   * @return the difference in weight between the edges in a union (left minus
   *         right), or zero if the edge is only on one side or the other.
   */
  public int getWeightDifference() {
    try {
      // Left 5 and right 3 give 2. A missing side throws NullPointerException, which is caught as
      // 0.
      return getEdge(0).getWeight() - getEdge(1).getWeight();
    } catch (NullPointerException ex) {
      return 0; // single edge on either side of union, always zero
    }
  }


  /**
   * @return the difference in flags between the edges in a union.
   */
  public int getFlagDifference() {
    try {
      // Same rule as the weight difference, applied to the raw flag ints.
      return getEdge(0).getFlags() - getEdge(1).getFlags();
    } catch (NullPointerException ex) {
      return 0; // single edge on either side of union, always zero
    }
  }

}
