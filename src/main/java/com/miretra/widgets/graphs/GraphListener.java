package com.miretra.widgets.graphs;

/**
 * Hears the selection of graph items.
 */
public interface GraphListener {

  void onItemSelected(GraphItem item);

  void onItemDeselected(GraphItem item);

  /**
   * Gets whole selection events, such as TabComponent.getEvent builds for a perspective.
   */
  void onSelectionEvent(SelectionEvent event);
}
