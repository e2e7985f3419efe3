package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;

public class AddNoteAction extends SetFlagOp {

  public AddNoteAction(Grid grid, String value) {
    super(grid, value);
  }

  @Override
  public boolean isNewEntry() {
    return true;
  }

  @Override
  public void navigate() {
    // Sets the target's strict flag to the value returned by parseFlag().
    target.setStrict(parseFlag());
  }

}
