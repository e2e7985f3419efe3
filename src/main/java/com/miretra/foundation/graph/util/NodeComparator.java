package com.miretra.foundation.graph.util;

import com.miretra.foundation.graph.Node;

import java.util.Comparator;

/**
 * A comparator for nodes: compares the node payloads with the delegate
 * comparator if there is one, otherwise it does toString().compareTo().
 */
public class NodeComparator implements Comparator {

  private final Comparator delegate;


  public NodeComparator() {
    this.delegate = null;
  }


  public NodeComparator(Comparator delegate) {
    this.delegate = delegate;
  }


  public int compare(Object oa, Object ob) {

    // The same reference compares equal. Null sorts before anything else.
    if (oa == ob) return 0;
    if (oa == null) return -1;
    if (ob == null) return 1;

    // The delegate is used only when both arguments are Nodes. Otherwise, or without a delegate,
    // toString order applies.
    if (delegate != null && oa instanceof Node && ob instanceof Node) {
      return delegate.compare(((Node) oa).payload, ((Node) ob).payload);
    }
    else {
      return oa.toString().compareTo(ob.toString());
    }
  }
}
