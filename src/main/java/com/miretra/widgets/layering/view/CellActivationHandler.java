package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.PatternProvider;

import java.util.Iterator;
import java.util.List;

/**
 * Handles the activation (double click) of a cell: cells with an expand/collapse header act on it, other cells
 * are expanded by the subclass.
 */
public abstract class CellActivationHandler extends ExpandActionDispatcher {

  public CellActivationHandler(PatternProvider layer, boolean expandFromPhysical) {
    super(layer, expandFromPhysical);
  }

  /**
   * Expands the given cell.
   */
  protected abstract void expandCell(CellView cell, boolean explicitFromTitleBar);

  public void handleDoubleClick(CellView cell, boolean explicitFromTitleBar) {
    // Only a ComponentNode with a header goes to dispatch. Every other cell goes to expandCell,
    // including a ComponentNode without a header.
    if (cell instanceof ComponentNode && ((ComponentNode) cell).headerNode != null) {
      dispatch((ComponentNode) cell, explicitFromTitleBar);
    } else {
      expandCell(cell, explicitFromTitleBar);
    }
  }

  @Override
  protected void expandFromPhysicalNode(ComponentNode item, boolean hierarchical) {
    // The hierarchical flag is passed on as explicitFromTitleBar.
    expandCell(item, hierarchical);
  }

  @Override
  protected void expandFromPhysicalNodes(List target, boolean hierarchical) {
    for (Iterator i = target.iterator(); i.hasNext();) {
      Object o = i.next();
      // Entries that are not CellViews are skipped without notice.
      if (o instanceof CellView)
        expandCell((CellView) o, hierarchical);
    }
  }
}
