package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;

import java.util.List;

/**
 * Routes activated diagram items: containers are expanded, other items are focused (external activation) or taken
 * as they are. In pattern mode the items stand for their patterns.
 */
public abstract class SelectionHandlerBase extends LayeringRefresher {

  public SelectionHandlerBase(PatternProvider layer, boolean expandFromPhysical) {
    super(layer, expandFromPhysical);
  }

  protected abstract void handleSingle(DiagramItem item, boolean patternMode);

  protected abstract void handleMultiple(List list, boolean patternMode);

  protected abstract void handleFocus(DiagramItem item, boolean external);

  protected abstract void handleExpand(DiagramItem item, boolean external);

  protected abstract void handleExpandList(List list, boolean external);

  /**
   * Handles one activated item.
   */
  public void handleItem(DiagramItem item, boolean external) {
    Cell cell = item.getEntry();
    // A cell with a child grid is expanded first, whether or not the activation was external.
    if (cell != null && cell.hasChildGrid()) {
      handleExpand(item, external);
    } else if (external) {
      handleFocus(item, true);
    } else {
      // Pattern mode is the inverse of expandFromPhysical.
      handleSingle(item, !expandFromPhysical);
    }
  }

  /**
   * Handles several activated items together; the primary one stands for them when there is only one.
   */
  public void handleSelection(DiagramItem primary, boolean external, List entries) {
    if (entries.size() == 1) {
      // With one entry the primary item is used, not the list's element.
      handleItem(primary, external);
      return;
    }
    for (int i = 0; i < entries.size(); i++) {
      Object o = entries.get(i);
      // A single entry that is not a Cell with a child grid sends the whole list to
      // handleMultiple. An empty list reaches handleExpandList.
      if (!(o instanceof Cell) || !((Cell) o).hasChildGrid()) {
        handleMultiple(entries, !expandFromPhysical);
        return;
      }
    }
    handleExpandList(entries, external);
  }
}
