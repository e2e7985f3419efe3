package com.miretra.foundation.layering.edit;

import java.util.Collection;

/**
 * Deletes the selected cells together with their nested cells and overrides.
 */
public class DeleteCellsOp extends DeleteOp {

  /**
   * Behaves as DeleteOp on the given cells.
   */
  public DeleteCellsOp(Collection cells) {
    super(cells);
  }
}
