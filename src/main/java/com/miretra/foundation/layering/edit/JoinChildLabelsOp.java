/*
 * For each selected cell that has a nested grid, joins the cell's own non-empty pattern with the
 * non-empty patterns of its nested cells, using commas, and sets that as the cell's pattern. The
 * cell is then unwrapped.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.List;

/**
 * Gives each selected cell the patterns of all its nested cells and then drops the nested cells.
 */
public class JoinChildLabelsOp extends CellEditOp {

  public JoinChildLabelsOp(Collection cells) {
    super(cells);
  }

  @java.lang.Override
  public void navigate() {
    for (Object o : getCells()) {
      Cell cell = (Cell) o;
      // Cells without a nested grid are skipped and keep their pattern.
      if (!cell.hasChildGrid())
        continue;
      StringBuilder sb = new StringBuilder(cell.getSpec() != null && !cell.getSpec().isEmpty() ? cell.getSpec().getText() : "");
      List children = cell.getChildGrid().getAllCells();
      for (Object c : children) {
        Cell child = (Cell) c;
        if (child.getSpec() == null || child.getSpec().isEmpty())
          continue;
        if (sb.length() > 0)
          sb.append(',');
        // For example, own pattern "a" with nested "b", an empty spec and "c" gives "a,b,c".
        sb.append(child.getSpec().getText());
      }
      cell.setPattern(sb.toString());
      // Unwrapping comes only after the nested cells' specs have been read into the pattern.
      cell.unwrap();
    }
  }
}
