package com.miretra.foundation.layering;

/**
 * <p>
 * Title: GridSet
 * </p>
 *
 * <p>
 * Description: Read-only interface to a set of grids
 * </p>
 *
 *
 *
 */
public interface GridSet {

  /**
   * Number of grids; valid indices for getGrid run from 0 to this count minus one.
   */
  int getGridCount();

  Grid getGrid(int idx);
}
