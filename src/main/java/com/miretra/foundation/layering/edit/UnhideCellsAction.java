/*
 * A CellSet subclass that unhides each cell in cellMap whose keyOf(cell, null) equals key.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.Iterator;

public class UnhideCellsAction extends CellSet {

  public UnhideCellsAction(Collection cells) {
    super(cells);
  }

  public UnhideCellsAction(Cell cell) {
    super(new Cell[]{cell});
  }

  @Override
  public void navigate() {
    // A null cellMap makes navigate do nothing.
    if (cellMap == null)
      return;

    for (Iterator i = cellMap.values().iterator(); i.hasNext();) {

      Cell cell = (Cell) i.next();

      if (keyOf(cell, null).equals(key)) {
        cell.setHidden(false);
      }
    }

  }

}
