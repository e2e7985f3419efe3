/*
 * Sets a cell's flag from a text value and logs the flag before and after.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.logging.HeadwayLogger;

public class SetBooleanPropertyAction extends Property {

  public SetBooleanPropertyAction(Cell cell, String flag) {
    super(cell, flag);
  }

  protected boolean parseFlag() {
    // The value is trimmed and lowercased, so " Yes ", "y" and "TRUE" give true, while "no", "1"
    // or null give false.
    if (value != null && (value.trim().toLowerCase().equals("yes") || value.trim().toLowerCase().equals("y") || value.trim().toLowerCase().equals("true")))
      return true;
    else
      return false;
  }

  @Override
  public void navigate() {
    boolean before = cell.isFlagged();
    cell.setFlag(parseFlag());
    HeadwayLogger.info("Changed " + before + " to " + cell.isFlagged());
  }

}
