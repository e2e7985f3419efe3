/*
 * A CellsAction whose release step unwraps a wrapped cell and leaves override layouts untouched.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;

public class DetachCellAction extends CellsAction {

  public DetachCellAction(Cell cell) {
    super(cell);
  }

  public DetachCellAction(com.miretra.foundation.layering.Override override) {
    super(override);
  }

  public DetachCellAction(Collection cells) {
    super(cells);
  }

  @Override
  protected void releaseCell(Cell cell) {
    // A cell that is not wrapped is left as it is, so releasing an already unwrapped cell does
    // nothing.
    if (cell.isWrapped())
      cell.unwrap();
  }

  /**
   * Intentionally empty: overrides are not changed by this action.
   */
  @Override
  protected void releaseLayout(com.miretra.foundation.layering.Override layout) {
  }

}
