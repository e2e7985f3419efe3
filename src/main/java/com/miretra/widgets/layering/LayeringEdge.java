package com.miretra.widgets.layering;

/**
 * An override drawn between two cells of a diagram.
 */
public interface LayeringEdge {

  /**
   * The cell the override starts from; getTarget gives the other end.
   */
  LayeringCell getSource();

  LayeringCell getTarget();

  /**
   * The view that draws this edge.
   */
  EdgeView getEdgeView();
}
