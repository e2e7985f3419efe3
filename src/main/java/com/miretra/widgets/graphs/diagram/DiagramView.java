package com.miretra.widgets.graphs.diagram;

import com.miretra.widgets.diagram.GraphView;
import com.miretra.widgets.graphs.ViewFlags;

/**
 * A Piccolo diagram of a graph view, laid out down to a depth; subclasses word the message shown
 * for graphs that are too big.
 */
public class DiagramView extends GraphView {

  public DiagramView(ViewFlags flags, int layoutDepth, boolean fastLayout) {
    super(flags, layoutDepth, fastLayout);
  }
}
