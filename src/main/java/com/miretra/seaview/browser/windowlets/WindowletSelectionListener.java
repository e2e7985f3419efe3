package com.miretra.seaview.browser.windowlets;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Makes a windowlet the application's current selection source when the selection of its list
 * changes, and tells the selection's listeners.
 */
public class WindowletSelectionListener implements ListSelectionListener {

  private final AbstractWindowlet windowlet;

  private final boolean settledOnly;

  /**
   * @param settledOnly when set, changes still being adjusted (a drag through rows) are ignored
   */
  public WindowletSelectionListener(AbstractWindowlet windowlet, boolean settledOnly) {
    this.windowlet = windowlet;
    this.settledOnly = settledOnly;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Drag steps are dropped only when settledOnly is set.
    if (settledOnly && e.getValueIsAdjusting()) {
      return;
    }
    // The selection is set before notifying, so listeners find this windowlet as the source. They
    // are notified even when it already was the source.
    windowlet.context.getSelectionHandler().setSelection(windowlet);
    windowlet.context.getSelectionHandler().notifySelectionUpdated(windowlet);
  }
}
