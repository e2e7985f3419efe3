package com.miretra.foundation.graph.graphlet;

import com.miretra.foundation.graph.Graph;

/**
 * A small graph cut out of a larger (root) graph, remembering the graph it came from.
 */
public class Graphlet extends Graph {

  private final Graph root;

  public Graphlet(Graph root) {
    this.root = root;
  }

  public Graph getRootGraph() {
    return root;
  }

  protected Graph newEmptyGraph() {
    return new Graphlet(root);
  }
}
