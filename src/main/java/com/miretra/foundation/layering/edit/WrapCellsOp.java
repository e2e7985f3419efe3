package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerRow;

import java.util.List;

/**
 * Wraps the selected cells, which must share one grid, into a new cell placed where the first of
 * them was.
 */
public class WrapCellsOp extends CellEditOp {

  private Cell wrapper;

  public WrapCellsOp(List items) {
    super(items);
  }

  /** Null when the cells can be wrapped, else the reason they cannot. */
  public String validate() {
    List l = getCells();
    if (l.isEmpty())
      return "No cells selected";
    // With a null grid, every cell fails the row check below.
    Object grid = ((Cell) l.get(0)).getRow() != null ? ((Cell) l.get(0)).getRow().getGrid() : null;
    for (Object o : l) {
      Cell c = (Cell) o;
      if (c.getRow() == null || c.getRow().getGrid() != grid)
        return "Only cells of the same diagram level can be wrapped";
      if (c.isFixed())
        return "Fixed cells cannot be wrapped";
    }
    return null;
  }

  /** The new cell; null until the edit is performed. */
  public Cell getWrapper() {
    return wrapper;
  }

  @java.lang.Override
  public void navigate() {
    // An invalid selection leaves the diagram untouched.
    if (validate() != null)
      return;
    List l = getCells();
    Cell first = (Cell) l.get(0);
    LayerRow row = first.getRow();
    int pos = first.getPosition();
    // The new cell is added at the end, then moved to the first cell's position.
    wrapper = row.addCell();
    row.removeCell(wrapper);
    row.addCell(pos, wrapper);
    wrapper.setName("Group of " + first.getDisplayName());
    LayerRow inner = wrapper.getChildGrid().addRow();
    // All cells go into one nested row, in selection order.
    for (Object o : l) {
      Cell c = (Cell) o;
      // Rows left empty are dropped.
      removeFromRow(c);
      inner.addCell(inner.getCellCount(), c);
    }
    wrapper.setExpanded(true);
  }
}
