package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;
import java.util.Collections;

/**
 * An edit that releases cells, or overrides, from a diagram; subclasses decide what releasing
 * means. By default a cell is removed and an override is dropped.
 */
public class CellsAction extends CellEditOp {

  public CellsAction(Cell cell) {
    super(Collections.singletonList(cell));
  }

  public CellsAction(Override override) {
    super(Collections.singletonList(override));
  }

  public CellsAction(Collection cells) {
    super(cells);
  }

  /**
   * By default the cell is detached, then taken out of its row, and an emptied row is dropped.
   */
  protected void releaseCell(Cell cell) {
    cell.detachCell();
    removeFromRow(cell);
  }

  protected void releaseLayout(Override layout) {
    layout.getSource().removeOverride(layout);
  }

  @java.lang.Override
  public void navigate() {
    // Cells and overrides are released in the order given; other items are ignored.
    for (Object o : cells) {
      if (o instanceof Cell)
        releaseCell((Cell) o);
      else if (o instanceof Override)
        releaseLayout((Override) o);
    }
  }
}
