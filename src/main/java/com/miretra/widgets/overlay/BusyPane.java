package com.miretra.widgets.overlay;

import com.miretra.widgets.panels.MessageOverlay;

import java.awt.Cursor;

/**
 * Content with a busy message over it while work runs, e.g. "Checking for updates...".
 */
public class BusyPane extends MessageOverlay {

  private boolean busy;

  public BusyPane() {
    // An opaque label hides the content while the busy message shows.
    super(true);
  }

  /**
   * Shows or hides the busy message; a wait cursor is shown while busy.
   */
  public void showBusy(boolean busy, String message) {
    this.busy = busy;
    setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
    if (busy)
      setMessage(message);
    else
      hideMessage();
  }

  public void setBusy(boolean busy) {
    // Keeps the label's current text, so setBusy(true) shows the last busy message again.
    showBusy(busy, getMessageLabel().getText());
  }

  public boolean isBusy() {
    return busy;
  }
}
