package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringModel;

/**
 * Adds a new, empty diagram at the end of a model.
 */
public class InsertDiagramAction extends LayeringEntry {

  public final LayeringModel model;
  protected Grid result;

  public InsertDiagramAction(LayeringModel model) {
    this.model = model;
  }

  @java.lang.Override
  public boolean isNewEntry() {
    return true;
  }

  @java.lang.Override
  public boolean isByteLike() {
    return false;
  }

  /** The diagram added; null until the edit is performed. */
  @java.lang.Override
  public Grid getModel() {
    return result;
  }

  /** Makes the new diagram. */
  protected Grid createDiagram() {
    Grid g = model.addGrid();
    g.setName(model.newGridName());
    // New diagrams start unlocked.
    g.setLocked(false);
    return g;
  }

  @java.lang.Override
  public void navigate() {
    // Each call creates another diagram, and result holds only the latest.
    result = createDiagram();
  }
}
