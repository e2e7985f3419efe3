package com.miretra.seaview.browser.windowlets;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tells the application that a windowlet's selection changed when the selection of one of its
 * lists changes.
 */
public class WindowletSelectionForwarder implements ListSelectionListener {

  protected final BaseWindowlet windowlet;

  private final boolean settledOnly;

  /**
   * @param settledOnly when set, changes still being adjusted (a drag through rows) are ignored
   */
  public WindowletSelectionForwarder(BaseWindowlet windowlet, boolean settledOnly) {
    this.windowlet = windowlet;
    this.settledOnly = settledOnly;
  }

  public void valueChanged(ListSelectionEvent e) {
    // With settledOnly, a drag through rows notifies once, when it ends; without it, every step
    // does.
    if (settledOnly && e.getValueIsAdjusting()) {
      return;
    }
    selectionChanged();
  }

  /**
   * Subclasses extend this and call it to keep the notification.
   */
  protected void selectionChanged() {
    windowlet.notifyUpdated();
  }
}
