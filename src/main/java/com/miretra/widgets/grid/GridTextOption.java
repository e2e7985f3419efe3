/*
 * Turns the grid's current MatrixData into tab-separated text. A header line lists the entries
 * after a leading tab; each row line starts with its entry and then gives each cell's count, left
 * empty where the model has no cell.
 */
package com.miretra.widgets.grid;

import com.miretra.widgets.graph.matrix.MatrixData;

/**
 * Export option: the matrix as tab-separated text, one line per row.
 */
public class GridTextOption {

  private final MatrixGrid grid;

  public GridTextOption(MatrixGrid grid) {
    this.grid = grid;
  }

  public String toText() {
    MatrixData data = grid.getModel();
    StringBuilder b = new StringBuilder();
    // Without a model the result is empty, not a header-only table.
    if (data == null)
      return "";
    for (int c = 0; c < data.size(); c++)
      b.append('\t').append(data.entries[c]);
    b.append('\n');
    for (int r = 0; r < data.size(); r++) {
      b.append(data.entries[r]);
      for (int c = 0; c < data.size(); c++)
        b.append('\t').append(data.getCell(r, c) == null ? "" : String.valueOf(data.getCell(r, c).getCount()));
      b.append('\n');
    }
    return b.toString();
  }

  @Override
  public String toString() {
    return "Text";
  }
}
