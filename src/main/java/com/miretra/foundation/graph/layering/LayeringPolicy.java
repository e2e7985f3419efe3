package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.FesCalculator;

/**
 * The layering policy for source grids: cycles are broken along the depth-first back trail.
 */
public final class LayeringPolicy {

  private LayeringPolicy() {}

  /**
   * Returns the shared PathFinder, so cycles break along the back trail.
   */
  public static FesCalculator getDefault() {
	return PathFinder.getDefault();
  }
}
