/*
 * Replaces a cell's main color with a fixed color when navigate runs, logging the color read with
 * false before and after. The owning grid model is found by walking from the cell through its row
 * and grid.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

/**
 * Changes the color of a cell.
 */

public class ChangeColorAction extends LayeringEntry {

  /**
   * Both values are fixed at construction, so running navigate again applies the same color.
   */
  public final Cell cell;
  public final Color color;

  public ChangeColorAction(Cell cell, Color color) {
    this.cell = cell;
    this.color = color;
  }

  @Override
  public boolean isNewEntry() {
    return false;
  }

  @Override
  public Grid getModel() {
    // The cell must sit in a row of a grid when this is called, because no step of the chain is
    // null-checked.
    return cell.getRow().getGrid().getModel();
  }

  @Override
  public void navigate() {
    Color before = cell.getColor(false);
    cell.setColor(this.color);
    HeadwayLogger.info("Changed " + before + " to " + cell.getColor(false));
  }

}
