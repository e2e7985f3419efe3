package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the edits that change a set of cells of one diagram.
 */
public abstract class CellEditOp extends LayeringEntry {

  /** the items acted on: cells, and for some ops overrides */
  protected final List cells = new ArrayList();

  /**
   * A null collection gives an op with no items.
   */
  protected CellEditOp(Collection items) {
    if (items != null)
      cells.addAll(items);
  }

  /** The cells among the items. */
  protected final List getCells() {
    // A new list on each call; overrides and other items are left out.
    List l = new ArrayList();
    for (Object o : cells)
      if (o instanceof Cell)
        l.add(o);
    return l;
  }

  @java.lang.Override
  public boolean isNewEntry() {
    return true;
  }

  @java.lang.Override
  public LayeringItem getOwner() {
    List l = getCells();
    return l.isEmpty() ? null : (Cell) l.get(0);
  }

  @java.lang.Override
  public Grid getModel() {
    for (Object o : cells) {
      // An override stands for its source cell when the diagram is looked up.
      Cell c = o instanceof Cell ? (Cell) o
          : o instanceof com.miretra.foundation.layering.Override ? ((com.miretra.foundation.layering.Override) o).getSource() : null;
      // The first item that sits in a row decides; cells without a row are passed over.
      if (c != null && c.getRow() != null)
        return c.getRow().getGrid().getModel();
    }
    return null;
  }

  /** Takes the cell out of its row, dropping the row once it is empty. */
  protected static void removeFromRow(Cell cell) {
    if (cell.getRow() == null)
      return;
    cell.getRow().removeCell(cell);
    // A row left without cells is removed from its grid.
    if (cell.getRow().getCellCount() == 0)
      cell.getRow().getGrid().removeRow(cell.getRow());
  }
}
