package com.miretra.widgets.graphs;

/**
 * A change of the selection of a graph item, made from one of its views.
 */
public class SelectionChange {

  private final ItemView origin;
  private final GraphItem item;
  private final boolean tentative;

  public SelectionChange(ItemView origin, GraphItem item, boolean tentative) {
    this.origin = origin;
    this.item = item;
    this.tentative = tentative;
  }

  /**
   * The view the change was made in, or null.
   */
  public ItemView getOrigin() {
    return origin;
  }

  public GraphItem getItem() {
    return item;
  }

  /**
   * True for a provisional selection (e.g. while the mouse is pressed).
   */
  public boolean isTentative() {
    return tentative;
  }
}
