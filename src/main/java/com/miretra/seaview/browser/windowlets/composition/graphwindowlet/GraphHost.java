package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.Presentation;

/**
 * Callbacks from a graph view to the windowlet that hosts it.
 *
 */

public interface GraphHost extends BrowserWindow {

  public void clearSelection();

  public void selectElement(HiNode model);

  /**
   * May return null when no view is shown; notifySelection checks for that before navigating.
   */
  public Presentation getCurrentView();

  public void notifyChanged();
}
