package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Grid;

/**
 * Told when a layering runtime has recomputed its diagrams.
 */
public interface RuntimeListener {

  /** @param grid the diagram refreshed, or null when all were */
  void onRefreshed(LayeringRuntime runtime, Grid grid);
}
