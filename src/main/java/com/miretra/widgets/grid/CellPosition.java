package com.miretra.widgets.grid;

/**
 * A cell of a grid by row and column.
 */
public class CellPosition {

  public final int row;
  public final int column;

  public CellPosition(int row, int column) {
    this.row = row;
    this.column = column;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CellPosition && ((CellPosition) o).row == row && ((CellPosition) o).column == column;
  }

  @Override
  public int hashCode() {
    return row * 31 + column;
  }
}
