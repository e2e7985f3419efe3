package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;

/**
 * A diagram item that shows a cell.
 */
public interface CellView {

  /**
   * Same signature as CellElement.getCell, so CellNode implements both with one method.
   */
  Cell getCell();
}
