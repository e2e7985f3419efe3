package com.miretra.widgets.grid;

/**
 * Export option: only the rows and columns up to the selected cell, or the whole grid without a selection.
 */
public class GridRegionOption {

  private final MatrixGrid grid;

  public GridRegionOption(MatrixGrid grid) {
    this.grid = grid;
  }

  /**
   * The number of rows and columns exported.
   */
  public int getExtent() {
    CellPosition cell = grid.getSelectedCell();
    int all = grid.getEntryCount();
    return cell == null ? all : Math.max(cell.row, cell.column) + 1;
  }

  @Override
  public String toString() {
    return "Selected region";
  }
}
