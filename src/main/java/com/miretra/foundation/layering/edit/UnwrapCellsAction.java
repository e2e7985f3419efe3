/*
 * Unwraps wrapped cells. Each one is removed from its row and the rows of its node are moved into
 * the surrounding grid: cells of the first node row take the unwrapped cell's place, and each
 * later node row goes into a new row inserted below. The constructor keeps only cells wrapped at
 * that time. navigate stops if checkUnwrappable returns a message, and afterwards notifies a
 * LayeringRuntime model and collects override problems.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ElementNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.OverrideProblemCollector;
import com.miretra.foundation.layering.runtime.LayeringRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnwrapCellsAction extends LayeringEntry {

  /**
   * Maps each cell to itself, so a cell listed twice is unwrapped only once.
   */
  protected final HashMap cellMap = new HashMap();
  protected final Grid layer;

  public UnwrapCellsAction(Collection c) {
    this(c.toArray());
  }

  public UnwrapCellsAction(Object[] cellArray) {
    Grid layer = null;

    if (cellArray != null) {
      for (int i = 0; i < cellArray.length; i++) {
        Object o = cellArray[i];

        if (o instanceof Cell) {
          Cell cell = (Cell) o;

          // only allow unwrap for wrapped nodes
          if (cell.isWrapped()) {
            // Overwritten for each wrapped cell, so layer is the model of the last one.
            layer = cell.getRow().getGrid().getModel();
            cellMap.put(cell, cell);
          }
        }
      }
    }

    this.layer = layer;
  }

  @Override
  public boolean isNewEntry() {
    return true;
  }

  /**
   * Returns a message when there is nothing to unwrap, throws IllegalArgumentException if a kept
   * cell is no longer wrapped, and returns null when unwrapping may proceed; navigate lets that
   * exception propagate.
   */
  public String checkUnwrappable() {

    if (cellMap == null || cellMap.size() <= 0)
      return "No cells to unwrap";

    // check every cell is still wrapped
    for (Iterator i = cellMap.values().iterator(); i.hasNext(); ) {
      if (!((Cell) i.next()).isWrapped())
        throw new IllegalArgumentException("Only a wrapped cell can be unwrapped");
    }

    return null;
  }

  @Override
  public Grid getModel() {
    return layer;
  }

  @Override
  public void navigate() {
    if (checkUnwrappable() != null)
      return;

    for (Iterator i = cellMap.values().iterator(); i.hasNext(); ) {

      Cell cell = (Cell) i.next();

      LayerRow row = cell.getRow();

      // The row index and position are read before the cell is removed, so the children can take
      // its exact place.
      int r = row.getRowIndex();
      int pos = cell.getPosition();

      row.removeCell(cell);

      // unwrap all its children, into this row
      if (cell.isWrapped()) {

        ElementNode node = cell.getNode();

        for (int j = 0; j < node.getRowCount(); j++) {
          LayerRow nodeRow = node.getRow(j);

          if (j == 0) {
            moveChildren(nodeRow, row, pos);

          } else {
            // Example: a cell in row 2 whose node has 3 rows moves node row 0 into row 2 at its
            // position, and node rows 1 and 2 into new rows 3 and 4.
            moveChildren(nodeRow, row.getGrid().insertRow(++r), 0);
          }
        }
      } else {
        // empty row, remove it
        if (row.getCellCount() == 0)
          row.getGrid().removeRow(row);
      }
    }

    List layers = new ArrayList();

    if (getModel().getLayeringModel() instanceof LayeringRuntime)
      ((LayeringRuntime) getModel().getLayeringModel()).notifyChanged(getModel());

    // The empty layers list is passed to the problem collector together with the model.
    OverrideProblemCollector.collectModelProblems(getModel(), false, layers);
  }


  /**
   * The cells are first copied to a list, because removing them from r1 while indexing into it
   * would skip cells. Each one is inserted at an increasing position, keeping the order; for
   * example, pos 1 with three cells fills positions 1, 2 and 3.
   */
  private void moveChildren(LayerRow r1, LayerRow r2, int pos) {
    List toBeMoved = new ArrayList();
    for (int i = 0; i < r1.getCellCount(); i++)
      toBeMoved.add(r1.getCell(i));

    for (int i = 0; i < toBeMoved.size(); i++) {
      Cell cell = (Cell) toBeMoved.get(i);
      cell.getRow().removeCell(cell);
      r2.addCell(pos++, cell);
    }
  }

}
