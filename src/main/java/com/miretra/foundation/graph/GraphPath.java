package com.miretra.foundation.graph;

import java.util.Collection;

/**
 * An immutable graph path. A GraphPath is sequence of edges between two nodes in a graph, such that
 * no node appears twice. A graph path is defined by an ordered collection of edges,
 * such that the
 * target node of each edge is the source node of the subsequent one.
 *
 */
public class GraphPath {

  /**
   * Constructs a graph path.
   *
   * @param edges
   *            Collection of <CODE>Edge</CODE>s describing path.
   */
  public GraphPath(Collection edges) {
    // At least two edges are required, so a one-edge collection is rejected too. This matches
    // Node.searchPath, which never reports a direct edge alone.
    if (edges == null || edges.size() <= 1)
      throw new IllegalArgumentException("FGPath must contain at least one edge!");

    // Edges are copied in the collection's iteration order; for a Stack that is bottom to top, so
    // the first edge pushed comes first.
    this.edges = new Edge[edges.size()];
    edges.toArray(this.edges);

    // Links are checked by node identity; repeated nodes are not checked.
    for (int i = 0; i < this.edges.length - 1; i++)
      if (this.edges[i].target != this.edges[i + 1].source) throw new IllegalArgumentException("Not a path!");
  }

  /**
   * Sum of edge hashes, so equal paths (the same edges in the same order) hash alike.
   */
  public int hashCode() {
    int sum = 0;
    for (int i = 0; i < size(); i++) {
      sum = sum + edgeAt(i).hashCode();
    }
    return sum;
  }

  public boolean equals(Object o) {
    if (o != null && o instanceof GraphPath) {
      GraphPath p = (GraphPath) o;
      if (size() == p.size()) {
        for (int i = 0; i < size(); i++)
          if (edgeAt(i) != p.edgeAt(i)) return false;
        return true;
      }
    }
    return false;
  }

  /**
   * Gets number of edges on path.
   *
   * @return Number of edges on path.
   */
  public int size() {
    return edges.length;
  }

  /**
   * Gets edge at given position in path.
   *
   * @param i
   *            Position of edge in list, starting at 0.
   * @return <CODE>Edge</CODE> at given position in path.
   */
  public Edge edgeAt(int i) {
    return edges[i];
  }

  /**
   * Returns sum of weights of all edges in path.
   *
   * @return Sum of weights of all edges in path.
   */
  public int totalWeight() {
    int total = 0;
    for (int i = 0; i < size(); i++) {
      total += edgeAt(i).getWeight();
    }
    return total;
  }

  /**
   * A path over nodes a, b and c prints as "a-->b-->c".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < edges.length; i++) {
      if (i == 0) sb.append(edges[i].source);
      sb.append("-->");
      sb.append(edges[i].target);
    }
    return sb.toString();
  }

  private final Edge[] edges;

}
