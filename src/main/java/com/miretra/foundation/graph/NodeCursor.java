package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * A forward cursor over graph nodes. It reads either as an iterator
 * (<code>hasNext</code>/<code>next</code>) or as a cursor (<code>valid</code>/<code>node</code>,
 * <code>ok</code>/<code>nextNode</code>); each read returns the current node and moves on.
 */
public class NodeCursor implements Iterator {

  private final Iterator nodes;

  public NodeCursor(Collection nodes) {
    this(nodes.iterator());
  }

  public NodeCursor(Iterator nodes) {
    this.nodes = nodes;
  }

  public boolean hasNext() {
    return nodes.hasNext();
  }

  /**
   * A non-Node element throws ClassCastException here.
   */
  public Node next() {
    return (Node)nodes.next();
  }

  /**
   * Whether removal works depends on the wrapped iterator.
   */
  public void remove() {
    nodes.remove();
  }

  public boolean valid() {
    return hasNext();
  }

  /**
   * Like next(), this advances: valid() then node() reads each node once, but two node() calls
   * skip one.
   */
  public Node node() {
    return next();
  }

  public boolean ok() {
    return hasNext();
  }

  public Node nextNode() {
    return next();
  }
}
