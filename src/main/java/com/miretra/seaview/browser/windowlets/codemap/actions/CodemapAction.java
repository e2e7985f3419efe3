package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A code map edit that applies a restructuring step when the layering model processes it; it
 * reports whether it changed the model and which nodes it created.
 */
public abstract class CodemapAction extends LayeringEntry {

  private final Grid grid;

  private final List results = new ArrayList();

  private final List createdNodes = new ArrayList();

  private boolean changed = false;

  /** Set when the user cancelled the step. */
  protected boolean cancelled = false;

  protected CodemapAction(Grid grid) {
    this.grid = grid;
  }

  /** Carries out the step. */
  public abstract void execute();

  @Override
  public boolean isNewEntry() {
    return false;
  }

  @Override
  public Grid getModel() {
    return grid;
  }

  @Override
  public void navigate() {
    // Processing the entry in the layering model is what carries out the step.
    execute();
  }

  /** Records that the step succeeded and changed the model. */
  protected void notifyChanged() {
    // Only subclasses set this, and nothing resets it, so once set it stays set.
    changed = true;
  }

  public boolean changesModel() {
    return changed;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /** The nodes the step produced, to select afterwards. */
  public List getResults() {
    // These are the live lists, and subclasses add to them while they execute.
    return results;
  }

  public List getCreatedNodes() {
    return createdNodes;
  }

  public boolean keepsSelection() {
    return true;
  }

  public boolean refreshesView() {
    return false;
  }

  public boolean affectsDependencies() {
    return false;
  }

  public boolean selectsResults() {
    return false;
  }
}
