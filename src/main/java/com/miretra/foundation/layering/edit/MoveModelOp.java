package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.logging.HeadwayLogger;

/**
 * Op to move a Grid within its LayeringModel.
 */
public class MoveModelOp extends ModifyModelAction {

  
  /**
   * All three fields are fixed at construction; the op itself keeps no state.
   */
  private final LayeringModel model;
  private final Grid targetModel;
  private final boolean cascade;
  
  
  /**
   * 
   * @param model the model that owns the grid
   * @param targetModel the grid to move
   * @param cascade passed on to the model's move
   */
  public MoveModelOp(LayeringModel model, Grid targetModel, boolean cascade) {
    super(targetModel, null);
    this.model = model;
    this.targetModel = targetModel;
    this.cascade = cascade;
  }
  
  @Override
  public boolean isNewEntry() {
    return false;
  }

  /**
   * targetModel is final, so this returns null only when the op was built with a null grid.
   */
  @Override
  public Grid getModel() {
    if (targetModel != null) {
      return targetModel;
    }
    else {
      HeadwayLogger.info("Call to OpMoveModel::getModel before op performed, so will have to return null");
      return null;
    }
  }

  /**
   * The move is left entirely to the model, and cascade is passed through unchanged.
   */
  @Override
  public void navigate() {
    model.moveGrid(targetModel, cascade);
  }

}
