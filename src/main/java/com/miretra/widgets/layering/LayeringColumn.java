package com.miretra.widgets.layering;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a layering grid: the cells at the same position in each row, top row first.
 */
public class LayeringColumn {

  private final List<LayeringCell> cells = new ArrayList<LayeringCell>();

  /**
   * Cells must be added top row first to keep the column's order.
   */
  public void add(LayeringCell cell) {
    cells.add(cell);
  }

  /**
   * Returns the live list, so changes made through it change the column.
   */
  public List<LayeringCell> getCells() {
    return cells;
  }
}
