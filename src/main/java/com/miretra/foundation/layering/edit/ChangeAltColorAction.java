/*
 * Sets a cell's alternate color instead of its main color, logging the alternate color read with
 * false before and after the change.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

public class ChangeAltColorAction extends ChangeColorAction {

  public ChangeAltColorAction(Cell cell, Color color) {
    super(cell, color);
  }

  @Override
  public void navigate() {
    Color before = cell.getAltColor(false);
    cell.setAltColor(this.color);
    HeadwayLogger.info("Changed " + before + " to " + cell.getAltColor(false));
  }

}
