package com.miretra.widgets.graph.matrix;

import com.miretra.foundation.analysis.EdgeBundle;

/**
 * The content of a dependency matrix: its entries (rows and columns in the same order) and, per cell, the
 * dependencies from the row entry to the column entry.
 */
public class MatrixData {

  /**
   * One row/column of the matrix.
   */
  public static class Entry {
    public final Object element;

    public Entry(Object element) {
      this.element = element;
    }

    @Override
    public String toString() {
      // String.valueOf, so a null element prints as "null" instead of failing.
      return String.valueOf(element);
    }
  }

  /**
   * The dependencies of the row on the column: their weight, and the direction: 0 only from the row to the
   * column, 2 both ways (a cycle).
   */
  public static class Bundle implements EdgeBundle {
    private final int count;
    /**
     * Only 0 or 2 are produced by MatrixModel.build.
     */
    private final int direction;

    public Bundle(int count, int direction) {
      this.count = count;
      this.direction = direction;
    }

    public int getCount() {
      return count;
    }

    public int getDirection() {
      return direction;
    }

    @Override
    public String toString() {
      return String.valueOf(count);
    }
  }

  /**
   * Public and not copied; its order is the order of both rows and columns.
   */
  public final Entry[] entries;
  private final Bundle[][] cells;

  /**
   * Cells must be entries.length by entries.length, indexed in the same order as entries.
   */
  public MatrixData(Entry[] entries, Bundle[][] cells) {
    this.entries = entries;
    this.cells = cells;
  }

  public int size() {
    return entries.length;
  }

  /**
   * The dependencies of the cell, or null when there are none.
   */
  public Bundle getCell(int row, int column) {
    // Row and column must lie in 0..size()-1, or the array access throws.
    return cells[row][column];
  }
}
