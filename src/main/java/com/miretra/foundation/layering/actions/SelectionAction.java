package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.CellDependency;
import com.miretra.foundation.layering.Grid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A command on the selected items of a diagram: each selected cell and dependency is processed,
 * and the command collects the items it results in.
 */
public abstract class SelectionAction extends com.miretra.foundation.layering.LayeringEntry {

  protected final Grid grid;
  /**
   * Filled by processCell and processDependency; getResults returns this same list.
   */
  private final List results = new ArrayList();

  /** The selected items the command works on. */
  protected final List items = new ArrayList();

  protected SelectionAction(Grid grid) {
    this.grid = grid;
  }

  public abstract void execute();

  public void addItem(Object item) {
    items.add(item);
  }

  public boolean isNewEntry() {
    return false;
  }

  public Grid getModel() {
    return grid;
  }

  /** Navigating to the entry runs the command. */
  public void navigate() {
    execute();
  }

  /** Hands every selected item to processCell or processDependency. */
  protected void process(Collection selection) {
    // Items that are neither cells nor dependencies are skipped.
    for (Object o : selection) {
      if (o instanceof Cell)
        processCell((Cell) o);
      else if (o instanceof CellDependency)
        processDependency((CellDependency) o);
    }
  }

  /**
   * By default the cell is kept as a result; subclasses override this to transform or skip it.
   */
  protected void processCell(Cell cell) {
    results.add(cell);
  }

  protected void processDependency(CellDependency dependency) {
    results.add(dependency);
  }

  public List getResults() {
    return results;
  }

  /**
   * Disabled when there is no grid.
   */
  public boolean isEnabled() {
    return grid != null;
  }

  public boolean keepsSelection() {
    return false;
  }

  public boolean refreshesView() {
    return true;
  }

  public boolean selectsResults() {
    return false;
  }
}
