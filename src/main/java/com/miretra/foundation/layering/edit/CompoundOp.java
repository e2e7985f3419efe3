package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.List;

/**
 * Merges the selected cells into the first one: its patterns take in theirs, and the others are
 * removed.
 */
public class CompoundOp extends CellEditOp {

  public CompoundOp(Collection cells) {
    super(cells);
  }

  @java.lang.Override
  public void navigate() {
    List l = getCells();
    // There is nothing to merge with fewer than two cells.
    if (l.size() < 2)
      return;
    new AppendCellLabelsOp(l).navigate();
    // Patterns are appended first, while the other cells still hold them.
    for (int i = 1; i < l.size(); i++) {
      Cell c = (Cell) l.get(i);
      c.detachCell();
      removeFromRow(c);
    }
  }
}
