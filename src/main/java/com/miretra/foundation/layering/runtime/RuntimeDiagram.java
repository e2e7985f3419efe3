package com.miretra.foundation.layering.runtime;

/**
 * A diagram of a layering runtime as listed to the user: a layer runtime with its rows of cells.
 */
public class RuntimeDiagram extends LayerRuntime {

  public RuntimeDiagram(LayeringRuntime runtime) {
    super(runtime);
  }
}
