package com.miretra.widgets.graph.diagram;

import com.miretra.widgets.diagram.Style;
import com.miretra.widgets.graph.GraphComponent;

/**
 * A graph component that draws a diagram with a painter whose style can be changed.
 */
public interface DiagramComponent extends GraphComponent {

  /**
   * Paints the diagram's nodes and edges in a style.
   */
  interface Painter {
    void setStyle(Style style);
  }

  /**
   * Callers restyle the diagram through this painter's setStyle.
   */
  Painter getPainter();
}
