/*
 * Joins the text of the first cell's pattern with the non-empty pattern text of each later cell,
 * separated by commas, and sets the result as the first cell's pattern. The later cells stay where
 * they are.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.List;

/**
 * Appends the patterns of the other selected cells to those of the first selected cell.
 */
public class AppendCellLabelsOp extends CellEditOp {

  public AppendCellLabelsOp(Collection cells) {
    super(cells);
  }

  @java.lang.Override
  public void navigate() {
    List l = getCells();
    // With fewer than two cells there is nothing to append, so the first cell is left untouched.
    if (l.size() < 2)
      return;
    Cell first = (Cell) l.get(0);
    StringBuilder sb = new StringBuilder(first.getSpec() != null ? first.getSpec().getText() : "");
    for (int i = 1; i < l.size(); i++) {
      Cell c = (Cell) l.get(i);
      if (c.getSpec() == null || c.getSpec().isEmpty())
        continue;
      // A comma goes only between entries. For example, first "a.*", then "b" and an empty spec,
      // gives "a.*,b".
      if (sb.length() > 0)
        sb.append(',');
      sb.append(c.getSpec().getText());
    }
    first.setPattern(sb.toString());
  }
}
