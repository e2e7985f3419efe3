package com.miretra.widgets.graphs;

/**
 * A view of the graph items of a ViewFlags session: attached to the item shown, detached when it goes, and told
 * of its events.
 */
public interface ViewObserver {

  void attach(GraphItem item);

  void detach(GraphItem item);

  /**
   * Rebuilds the view after the item's model changed.
   */
  void reattach(GraphItem item);

  void handleGraph(GraphEvent event);
}
