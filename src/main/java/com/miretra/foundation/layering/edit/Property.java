/*
 * Renames a cell to newName and logs its display name before and after the change. The cell and
 * value fields repeat target and newName.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.logging.HeadwayLogger;

public class Property extends LayeringEntry {

  public final Cell target;
  public final String newName;

  protected final Cell cell;
  protected final String value;

  public Property(Cell target, String newName) {
    this.target = target; 
    this.newName = newName;
    this.cell = target;
    this.value = newName;
  }

  @Override
  public boolean isNewEntry() {
    return true;
  }

  @Override
  public LayeringItem getOwner() {
    return this.target;
  }

  @Override
  public Grid getModel() {
    // Walks cell, row, grid, then model, giving null as soon as any link is missing.
    return target != null && target.getRow() != null && target.getRow().getGrid() != null ? target.getRow().getGrid().getModel() : null;
  }

  @Override
  public void navigate() {
    // Unlike getModel, this does not check target for null.
    String priorLabel = target.getDisplayName();
    target.setName(newName);
    String newLabel = target.getDisplayName();
    
    HeadwayLogger.info("Changed "+priorLabel+" to "+newLabel);
  }

}
