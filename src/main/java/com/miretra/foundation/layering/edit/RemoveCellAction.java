/*
 * A RenameCellOp variant that applies cell.rename(newName) and always reports itself as not
 * creatable.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

public class RemoveCellAction extends RenameCellOp {

  public RemoveCellAction(Cell cell, String name) {
    super(cell, name);
  }

  @Override
  public boolean isCreatable() {
    return false;
  }

  @Override
  public void navigate() {
    cell.rename(newName);
  }

}
