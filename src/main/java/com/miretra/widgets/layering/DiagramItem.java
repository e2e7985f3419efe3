package com.miretra.widgets.layering;

import com.miretra.widgets.layering.view.CellNode;

/**
 * An item drawn between two cell nodes of a diagram (its inner and outer ends), such as a dependency.
 */
public interface DiagramItem {

  /**
   * The model object the item stands for.
   */
  Object getSubject();

  boolean isSelected();

  boolean isHighlighted();

  boolean isEmphasised();

  /**
   * The inner end of the item; getOuterNode gives the other end.
   */
  CellNode getInnerNode();

  CellNode getOuterNode();
}
