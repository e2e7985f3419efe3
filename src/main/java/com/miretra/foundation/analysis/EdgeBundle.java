package com.miretra.foundation.analysis;

/**
 * The dependencies between two items of a matrix, bundled into one cell.
 */
public interface EdgeBundle {

  /** The number of dependencies. */
  int getCount();

  /** The direction: 1 forward only, 2 both ways (a cycle), otherwise backward. */
  int getDirection();
}
