package com.miretra.foundation.layering;

/**
 * A top level grid whose rows are layers of runtime items.
 */
public abstract class LayerGrid extends Grid {

  protected LayerGrid(LayeringModel model) {
    // Adds no state; the model goes straight to Grid.
    super(model);
  }
}
