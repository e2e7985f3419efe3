package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.FesCalculator;

/**
 * The cycle-breaking strategy that layerings use unless told otherwise.
 */
public final class LayeringStrategy {

  private LayeringStrategy() {}

  /** The default strategy: each tangle broken on its own at the weakest edge of each cycle. */
  public static FesCalculator getDefault() {
	// Delegates to FesCalculators, so changing its default changes every layering that relies on
	// this strategy.
	return FesCalculators.defaultCalculator();
  }

  /** Same as {@link #getDefault()}. */
  public static FesCalculator defaultStrategy() {
	return getDefault();
  }
}
