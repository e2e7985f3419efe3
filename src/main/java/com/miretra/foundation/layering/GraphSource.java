package com.miretra.foundation.layering;

import com.miretra.foundation.model.filters.GraphFilter;

/**
 * Which graph of a node a layering lays out: the one its selector picks, or for a connected node
 * the one its connected selector picks.
 */
public class GraphSource {

  public final GraphFilter selector;

  /**
   * Both selectors are final; changing either needs a new GraphSource.
   */
  public final GraphFilter connectedSelector;

  public GraphSource(GraphFilter selector, GraphFilter connectedSelector) {
    this.selector = selector;
    this.connectedSelector = connectedSelector;
  }
}
