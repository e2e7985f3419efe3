/*
 * Swaps the main and alternate color values of each cell in a collection. The constructor keeps
 * only the Cell items and takes the model of the first cell that yields one. navigate sets each
 * cell's main color from its alternate value and its alternate color from the saved main value,
 * logging both changes.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SwapColorsAction extends LayeringEntry {

  protected final List cells = new ArrayList();
  protected final Grid layer;

  public SwapColorsAction(Collection cells) {
    Grid layer = null;

    if (cells != null) {
      for (Iterator i = cells.iterator(); i.hasNext(); ) {
        Object o = i.next();

        Grid model = collectLayer(o);

        // Only the first non-null model is kept; items that are not Cells return null, so layer
        // stays null only when the collection holds no Cell.
        if (layer == null)
          layer = model;
      }
    }

    this.layer = layer;
  }

  private Grid collectLayer(Object o) {
    if (o instanceof Cell) {
      Cell cell = (Cell) o;

      // Besides returning the model, this adds each Cell to the cells list, which is how the
      // constructor fills it.
      cells.add(cell);

      // The cell must already be in a row of a grid.
      return cell.getRow().getGrid().getModel();

    } else {
      return null;
    }
  }

  /**
   * Copies the collected cells into a new array in collection order.
   */
  public LayeringItem[] getCellArray() {
    LayeringItem[] array = new LayeringItem[cells.size()];
    cells.toArray(array);
    return array;
  }

  @Override
  public boolean isNewEntry() {
    return false;
  }

  @Override
  public Grid getModel() {
    return layer;
  }

  @Override
  public void navigate() {
    for (Iterator i = cells.iterator(); i.hasNext(); ) {
      Object o = i.next();

      if (o instanceof Cell) {
        Cell cell = (Cell) o;

        Color before = cell.getColor(false);
        Color main = cell.getColorValue();
        // Both raw values are read from the cell's current state. The main value is kept before
        // the first set, so the second step stores the old main color and the colors are swapped.
        cell.setColor(cell.getAltColorValue());
        HeadwayLogger.info("Changed " + before + " to " + cell.getColor(false));

        // The alternate color is read again, after the main color was set, so the log shows its
        // value just before the second set.
        before = cell.getAltColor(false);
        cell.setAltColor(main);
        HeadwayLogger.info("Changed " + before + " to " + cell.getAltColor(false));
      }
    }
  }
}
