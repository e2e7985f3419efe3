package com.miretra.widgets.links;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.runtime.Link;

/**
 * Presents a link between two diagram targets as a graph edge of the same weight (in a graph of its own), e.g.
 * to pick its icon like any other edge.
 */
public class LinkAdapter {

  private final Link link;

  public LinkAdapter(Link link) {
    this.link = link;
  }

  public Edge getEdge() {
    // Each call builds a new graph and edge, so two calls never return the same edge, and their
    // nodes lie in different graphs.
    Graph graph = new Graph();
    final Object from = link.getFrom(), to = link.getTo();
    Node source = graph.addNode(() -> from);
    Node target = graph.addNode(() -> to);
    Edge edge = new Edge(source, target);
    edge.setWeight(link.getWeight());
    return edge;
  }
}
