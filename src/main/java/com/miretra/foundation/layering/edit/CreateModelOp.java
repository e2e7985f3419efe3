package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.Layout;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;

/**
 * Operation to create a new Grid, either as a fresh grid of the model
 * or as a copy of another Grid. The Grid created can be obtained using <code>getModel()</code>.
 */
public class CreateModelOp extends InsertDiagramAction {

  /**
   * model is the owner of the new grid. startModel is the grid to copy; null means a fresh grid.
   */
  public final LayeringModel model;
  public final Grid startModel;

  private Grid resultModel;

  public CreateModelOp(LayeringModel model, Grid startModel) {
    super(model);
    this.model = model;
    this.startModel = startModel;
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
  public boolean isByteLike() {
    return false;
  }
  
  /**
   * Returns null until navigate() has run, because the grid exists only once the op is performed.
   */
  @Override
  public Grid getModel() {
    if (resultModel != null) {
      return resultModel;
    }
    else {
      HeadwayLogger.info("Call to OpCreateModel::getModel before op performed, so will have to return null");
      return null;
    }
  }

  @Override
  public void navigate() {
    // reverseMap is passed to createFrom and then discarded; nothing here reads it.
    HashMap reverseMap = new HashMap();
    resultModel = startModel != null ? Layout.createFrom(startModel, model, reverseMap) : model.addGrid();
    
    // an empty grid starts out unlocked
    if (resultModel.getAllCells().size() == 0) {
      resultModel.setLocked(false);
    }
  }
  
}
