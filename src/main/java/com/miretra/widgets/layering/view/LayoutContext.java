package com.miretra.widgets.layering.view;

/**
 * What a diagram is laid out and rendered with outside a window, e.g. when exporting its images.
 */
public class LayoutContext {

  /**
   * The display settings and icons of the cells.
   */
  public LayeringSettings iconFactory;
}
