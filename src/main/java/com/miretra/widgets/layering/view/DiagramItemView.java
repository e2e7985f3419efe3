package com.miretra.widgets.layering.view;

/**
 * The view of one model item in a diagram.
 */
public interface DiagramItemView {

  /**
   * Null for items without a model, such as gaps between cells.
   */
  Object getModelObject();
}
