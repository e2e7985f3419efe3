package com.miretra.widgets.graph;

import javax.swing.JComponent;

/**
 * One of the components a graph host draws its graph in.
 */
public interface GraphComponent {

  /**
   * This may be the implementing object itself, as in MatrixPanel.View.
   */
  JComponent getComponent();
}
