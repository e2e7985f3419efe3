/*
 * Asks the grid's parent model to refresh the grid when performed. The constructor dereferences
 * the grid for getParentModel, so a null grid fails at construction; runtimeRef stays null.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.runtime.LayerRuntime;

public class RefreshModelOp extends DeleteDiagramAction {

  final Grid model;
  LayerRuntime runtimeRef;
  
  public RefreshModelOp(Grid model) {
    super(model.getParentModel(), model);
    this.runtimeRef = null;
    this.model = model;
  }
  
  @Override
  public boolean isEnabled() {
    return false;
  }
  
  @Override
  public boolean isNewEntry() {
    return true;
  }
  
  @Override
  public Grid getModel() {
    return this.model;
  }

  @Override
  public void navigate() {
    this.model.getParentModel().refreshModel(model);
  }
}
