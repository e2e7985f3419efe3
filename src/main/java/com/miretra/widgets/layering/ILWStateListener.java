package com.miretra.widgets.layering;

import java.util.List;

import javax.swing.JComponent;

/**
 * Hears when the diagram shown by a layering view changes or is laid out again.
 */
public interface ILWStateListener {

  void refreshHit(JComponent diagram);

  void selectedDiagramChanged(JComponent diagram, List diagramPath, List selectedCells);

  /**
   * Receives the diagram path from before and after the layout change.
   */
  void selectedDiagramLayoutChanged(List oldPath, List newPath);
}
