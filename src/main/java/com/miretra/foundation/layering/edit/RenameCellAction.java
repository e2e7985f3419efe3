/*
 * Replaces a cell's spec with an ExcludeList built from a label string, logging the spec before
 * and after.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ElementSpec;
import com.miretra.foundation.layering.ExcludeList;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.logging.HeadwayLogger;

/**
 * Changes the name/description property of a cell.
 */

public class RenameCellAction extends LayeringEntry {

  public final Cell cell;
  public final ExcludeList label;

  public RenameCellAction(Cell cell, String label) {
    this.cell = cell;
    // The string is turned into an ExcludeList once, here, so each navigate call sets the same
    // spec object.
    this.label = new ExcludeList(label);
  }

  @Override
  public boolean isNewEntry() {
    return true;
  }

  @Override
  public LayeringItem getOwner() {
    return cell;
  }

  @Override
  public Grid getModel() {
    // The cell must be in a row of a grid, because none of these steps is null-checked.
    return cell.getRow().getGrid().getModel();
  }

  @Override
  public void navigate() {
    ElementSpec before = cell.getSpec();
    cell.setSpec(label);
    HeadwayLogger.info("Changed " + before + " to " + cell.getSpec());
  }


}
