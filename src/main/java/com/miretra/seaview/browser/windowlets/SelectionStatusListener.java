package com.miretra.seaview.browser.windowlets;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Refreshes a windowlet's frame (title and status text) and tells the application about the new
 * selection when the selection of one of its lists changes.
 */
public class SelectionStatusListener implements ListSelectionListener {

  private final BaseWindowlet windowlet;

  private final boolean settledOnly;

  /**
   * @param settledOnly when set, changes still being adjusted (a drag through rows) are ignored
   */
  public SelectionStatusListener(BaseWindowlet windowlet, boolean settledOnly) {
    this.windowlet = windowlet;
    this.settledOnly = settledOnly;
  }

  public void valueChanged(ListSelectionEvent e) {
    if (settledOnly && e.getValueIsAdjusting()) {
      return;
    }
    windowlet.refreshFrame();
    windowlet.notifyUpdated();
  }
}
