package com.miretra.foundation.graph.graphlet;

import com.miretra.foundation.graph.Graph;

/**
 * A small graph cut out of a larger (root) graph, remembering the graph it came from.
 */
public class Graphlet extends Graph {

  private final Graph root;

  public Graphlet(Graph root) {
    // Every graphlet cut from this one keeps the same root.
    this.root = root;
  }

  public Graph getRootGraph() {
    return root;
  }

  /** The layers and positions the graphlet was last laid out in, or null before the first layout. */
  private com.miretra.foundation.graph.layout.LayoutGraph layout = null;

  /** Lays the graphlet out again: its layers and positions are worked out afresh. */
  public void relayout() {
    // Each call replaces the earlier layout with one built from the current nodes and edges.
    layout = new com.miretra.foundation.graph.layout.LayoutGraph(this);
  }

  protected Graph newEmptyGraph() {
    // Empty copies keep the same root graph.
    return new Graphlet(root);
  }
}
