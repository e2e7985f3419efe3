package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;

/**
 * A diagram element that stands for a cell and can take dropped cells.
 */
public interface CellElement {

  /**
   * The cell this element stands for and takes drops for.
   */
  Cell getCell();
}
