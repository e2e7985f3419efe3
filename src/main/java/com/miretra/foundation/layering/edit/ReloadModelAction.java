/*
 * Replaces every grid of a layering model with the grids read from a JDOM element: navigate clears
 * the current models with clearModels(false) and then calls loadGrids on the element. getModel
 * returns null because no single grid owns this change.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringModel;

import org.jdom.Element;

public class ReloadModelAction extends LayeringEntry {

  public final LayeringModel model;
  public final Element element;

  public ReloadModelAction(LayeringModel model, Element element) {
    this.model = model;
    this.element = element;
  }

  @Override
  public boolean isNewEntry() {
    return true;
  }

  @Override
  public Grid getModel() {
    return null;
  }

  @Override
  public void navigate() {
    model.clearModels(false);
    model.loadGrids(element);
  }

}
