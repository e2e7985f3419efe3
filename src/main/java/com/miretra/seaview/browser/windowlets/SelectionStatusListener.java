package com.miretra.seaview.browser.windowlets;

/**
 * Refreshes a windowlet's frame (title and status text) and tells the application about the new
 * selection when the selection of one of its lists changes.
 */
public class SelectionStatusListener extends WindowletSelectionForwarder {

  /**
   * @param settledOnly when set, changes still being adjusted (a drag through rows) are ignored
   */
  public SelectionStatusListener(BaseWindowlet windowlet, boolean settledOnly) {
    super(windowlet, settledOnly);
  }

  @Override
  protected void selectionChanged() {
    // The frame is refreshed first so the title and status are current when the application hears
    // of the selection.
    windowlet.refreshFrame();
    super.selectionChanged();
  }
}
