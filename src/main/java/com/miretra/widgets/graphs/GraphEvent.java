package com.miretra.widgets.graphs;

/**
 * Something happened to the graph shown by a ViewFlags session: a new graph, a changed model or a changed
 * selection (then the selection change is given).
 */
public class GraphEvent {

  /**
   * All three are held as given; item and selectionChange may be null.
   */
  private final ViewFlags source;
  private final GraphItem item;
  private final SelectionChange selectionChange;

  public GraphEvent(ViewFlags source, GraphItem item, SelectionChange selectionChange) {
    this.source = source;
    this.item = item;
    this.selectionChange = selectionChange;
  }

  public ViewFlags getSource() {
    return source;
  }

  /**
   * The graph item now shown, or null when none.
   */
  public GraphItem getItem() {
    return item;
  }

  /**
   * The selection change, or null when the event is not about the selection.
   */
  public SelectionChange getSelectionChange() {
    return selectionChange;
  }
}
