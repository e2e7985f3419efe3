package com.miretra.widgets.graph.matrix;

import com.miretra.widgets.graphs.GraphItem;
import com.miretra.widgets.graphs.ViewFlags;

/**
 * Export option: the dependency matrix of the graph shown by a session, whatever part of it is on screen.
 */
public class MatrixExportOption {

  private final ViewFlags session;

  public MatrixExportOption(ViewFlags session) {
    this.session = session;
  }

  /**
   * The full matrix of the current graph, or null when none is shown.
   */
  public MatrixData getMatrix() {
    GraphItem item = session.getCurrentItem();
    // Built fresh from the whole graph on each call, independent of what the grid currently shows.
    return item == null ? null : MatrixModel.build(item.getGraph());
  }

  @Override
  public String toString() {
    return "Whole matrix";
  }
}
