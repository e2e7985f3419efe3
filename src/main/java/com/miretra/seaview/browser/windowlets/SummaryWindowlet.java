package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.browser.ApplicationContext;

/**
 * A status bar count of some kind of item in the model (issues, excluded items), under a title,
 * that opens a dialog listing them.
 */
public abstract class SummaryWindowlet extends ItemCountPanel {

  public SummaryWindowlet(ApplicationContext context) {
    super(context);
  }

  public abstract String getTitle();

  public abstract int countItems(XbSet xb);

  protected abstract void showDialog(XbSet xb);

  /**
   * The title doubles as the label next to the count.
   */
  public String getCountLabel() {
    return getTitle();
  }

  /**
   * Counting and the details dialog are left to the subclass.
   */
  public int count(XbSet model) {
    return countItems(model);
  }

  protected void showDetails(XbSet model) {
    showDialog(model);
  }
}
