package com.miretra.foundation.restructuring;

import java.util.List;

/**
 * The outcome of a tangle analysis: the tangled and the over-complex items found, and the overall
 * tanglicity and complexity percentages.
 */
public class TangleResult {

  /**
   * The fields are final, but the lists are kept as passed, so later changes to them show through.
   */
  public final List tangles;
  public final List fatItems;
  public final float tanglicity;
  public final float complexity;

  public TangleResult(List tangles, List fatItems, float tanglicity, float complexity) {
    this.tangles = tangles;
    this.fatItems = fatItems;
    this.tanglicity = tanglicity;
    this.complexity = complexity;
  }
}
