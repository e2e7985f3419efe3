/*
 * Builds the new diagram by loading the source's XML into the model and then calling copyFrom with
 * the source.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;

/**
 * Adds a copy of a diagram built elsewhere to a model.
 */
public class GridEdit extends InsertDiagramAction {

  private final Grid source;

  public GridEdit(LayeringModel model, Grid source) {
    super(model);
    this.source = source;
  }

  @java.lang.Override
  protected Grid createDiagram() {
    Grid g = model.loadGrid(true, source.toXml(0));
    g.copyFrom(source);
    // Only a copy without cells is unlocked; one with cells keeps its lock state.
    if (g.getAllCells().size() == 0)
      g.setLocked(false);
    return g;
  }
}
