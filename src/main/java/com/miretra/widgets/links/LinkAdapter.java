package com.miretra.widgets.links;

import com.miretra.foundation.layering.runtime.Link;
import com.miretra.foundation.graph.Edge;

/**
 * Presents a link between two diagram targets as a model edge of the same weight, e.g. to pick its icon.
 */
public class LinkAdapter {

  private final Link link;

  public LinkAdapter(Link link) {
    this.link = link;
  }

  public Edge getEdge() {
    return new Edge(link.getFrom(), link.getTo(), link.getWeight());
  }
}
