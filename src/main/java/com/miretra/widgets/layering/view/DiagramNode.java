package com.miretra.widgets.layering.view;

/**
 * A decoration node of a cell, such as its expand/collapse marker: it names what a pick on it targets and has no
 * child items.
 */
public abstract class DiagramNode extends BaseLayerNode {

  /**
   * The object a pick on this node resolves to.
   */
  public abstract Object getPickTarget();

  /**
   * The child items of this node.
   */
  public abstract Object getChildren();

  @Override
  public Object getKey() {
    // Identity key: each decoration node is filed separately, even with equal state.
    return this;
  }
}
