package com.miretra.widgets.status;

import com.miretra.widgets.panels.MessageOverlay;

import java.awt.Cursor;

/**
 * Content with a status line over it while it is being built, e.g. "Collecting summary info...".
 */
public class StatusPanel extends MessageOverlay {

  public StatusPanel() {
    super(true);
  }

  /**
   * Shows the status text; null hides it.
   */
  public void showStatus(String status) {
    // The text stays until replaced or hidden with null.
    setMessage(status);
  }

  /**
   * Shows a wait cursor while busy.
   */
  public void setBusy(boolean busy) {
    // Only the cursor changes; the status text is set separately through showStatus.
    setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
  }
}
