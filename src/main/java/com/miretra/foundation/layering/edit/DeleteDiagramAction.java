/*
 * An entry whose navigation passes its diagram to the model's refreshModel. It reports itself as a
 * new entry that is not byte-like, and gives the diagram as its model.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringModel;

/**
 * Removes a diagram from its model.
 */
public class DeleteDiagramAction extends LayeringEntry {

  public final LayeringModel model;
  public final Grid diagram;

  public DeleteDiagramAction(LayeringModel model, Grid diagram) {
    this.model = model;
    this.diagram = diagram;
  }

  @java.lang.Override
  public boolean isNewEntry() {
    return true;
  }

  @java.lang.Override
  public boolean isByteLike() {
    return false;
  }

  @java.lang.Override
  public Grid getModel() {
    return diagram;
  }

  @java.lang.Override
  public void navigate() {
    // The model is used here without a null check, so the action needs a model to be given.
    model.refreshModel(diagram);
  }
}
