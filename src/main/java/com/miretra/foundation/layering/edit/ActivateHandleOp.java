/*
 * A layering entry whose navigation replays the next redo step of its grid; it reports itself as
 * textual, not editable, and a new entry.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;

/**
 * Redoes the last undone edit of a diagram; the counterpart of FlushOp.
 */
public class ActivateHandleOp extends LayeringEntry {

  public final Grid model;

  public ActivateHandleOp(Grid model) {
    this.model = model;
  }

  @java.lang.Override
  public boolean isTextual() {
    return true;
  }

  @java.lang.Override
  public boolean isEditable() {
    return false;
  }

  @java.lang.Override
  public boolean isNewEntry() {
    return true;
  }

  @java.lang.Override
  public Grid getModel() {
    return model;
  }

  @java.lang.Override
  public void navigate() {
    // With no grid, or nothing left to redo, navigating does nothing.
    if (model != null && model.canRedo())
      model.redo();
  }
}
