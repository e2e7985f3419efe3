package com.miretra.widgets.layering.interaction;

import com.miretra.foundation.layering.LayeringEntry;

/**
 * A diagram whose cells can be edited in place.
 */
public interface DiagramEditTarget {

  void startInteraction();

  void endInteraction();

  /**
   * Starts renaming the given item.
   */
  void renameCell(Object item);

  /**
   * Called after an edit was applied to the diagram's model.
   */
  void onEdit(LayeringEntry edit);
}
