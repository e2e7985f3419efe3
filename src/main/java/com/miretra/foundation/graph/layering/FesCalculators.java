package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.FesCalculator;

/**
 * The feedback edge set calculators in common use.
 */
public final class FesCalculators {

  private FesCalculators() {}

  /** Breaks each tangle on its own, reversing the weakest edge of each cycle found. */
  public static FesCalculator defaultCalculator() {
	// Each call builds a new, independent chain of calculators.
	return new SccDrivenFesCalculator(new EdgeWeightFesCalculator(new CycleFinder()));
  }
}
