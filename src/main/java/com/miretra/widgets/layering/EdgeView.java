package com.miretra.widgets.layering;

/**
 * Draws one override edge; created by the display options for each edge.
 */
public interface EdgeView {

  /**
   * The Piccolo node that draws the edge.
   */
  Object getNode();

  /**
   * Redraws the edge after its ends have moved.
   */
  void refresh();
}
