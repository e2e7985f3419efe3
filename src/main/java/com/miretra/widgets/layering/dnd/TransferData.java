package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;

/**
 * What a drag carries onto a diagram: the dragged cells and where they came from.
 */
public class TransferData {

  /**
   * The reference is final, but the array's contents can still be changed by anyone holding it.
   */
  public final Cell[] cells;

  /**
   * The diagram or runtime the cells were dragged from, or null.
   */
  public final Object source;

  public TransferData(Cell[] cells, Object source) {
    this.cells = cells;
    this.source = source;
  }
}
