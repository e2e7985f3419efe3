package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * A forward cursor over graph edges. It reads either as an iterator
 * (<code>hasNext</code>/<code>next</code>) or as a cursor (<code>valid</code>/<code>edge</code>,
 * <code>ok</code>/<code>nextEdge</code>); each read returns the current edge and moves on.
 */
public class EdgeCursor implements Iterator, EdgeEnumeration {

  private final Iterator edges;

  public EdgeCursor(Collection edges) {
    this(edges.iterator());
  }

  public EdgeCursor(Iterator edges) {
    this.edges = edges;
  }

  public boolean hasNext() {
    return edges.hasNext();
  }

  /**
   * A non-Edge element throws ClassCastException here.
   */
  public Edge next() {
    return (Edge)edges.next();
  }

  /**
   * Whether removal works depends on the wrapped iterator.
   */
  public void remove() {
    edges.remove();
  }

  public boolean valid() {
    return hasNext();
  }

  /**
   * Like next(), this advances: valid() then edge() reads each edge once, but two edge() calls
   * skip one.
   */
  public Edge edge() {
    return next();
  }

  public boolean ok() {
    return hasNext();
  }

  public Edge nextEdge() {
    return next();
  }

  public boolean hasMoreEdges() {
    return hasNext();
  }
}
