/*
 * Undoes one step of the grid's edits when performed. A null grid, or one with nothing to undo,
 * leaves navigate without effect.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;

public class FlushOp extends LayeringEntry {

  public final Grid model;
  
  public FlushOp(Grid model) {
    this.model = model;
  }
  
  @Override
  public boolean isTextual() {
    return true;
  }
  
  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isNewEntry() {
    return true;
  }

  @Override
  public Grid getModel() {
    return model;
  }

  @Override
  public void navigate() {
    if (model != null && model.canUndo()) {
      model.undo();
    }
  }
}
