/*
 * Summarizes the project-level exclude list: countItems reports its size, ignoring the XbSet
 * passed in, and showDialog opens a modal dialog listing the same entries in an ExcludedItemsTable
 * with the standard context menu. A failure while counting yields zero, and a failure while
 * building or showing the dialog is reported in an error message box.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.InteractionController;
import com.miretra.widgets.menus.StandardMenuContributor;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ExcludedProjectWindowlet extends SummaryWindowlet {

  private final ApplicationContext browser;

  public ExcludedProjectWindowlet(ApplicationContext context) {
    super(context);
    this.browser = context;
  }

  @Override
  public String getTitle() {
    return "Excluded from project";
  }

  @Override
  public int countItems(XbSet xb) {
    int count = 0;
    // Exceptions are swallowed, so a missing project or settings object counts as zero.
    try {
      count = browser.getProject().getSettings().getProjectExcludes().size();
    } catch (Exception e) {
      // fail silent
    }

    return count;
  }

  @Override
  protected void showDialog(XbSet xb) {

    // create content
    ExcludedItemsTable ht = new ExcludedItemsTable(true);

    // A fresh table and controller are made on each opening, so nothing carries over between
    // dialogs.
    try {
      InteractionController ci = new InteractionController(browser);
      ci.addContributor(new StandardMenuContributor());
      ci.attach(ht);

      JDialog dialog = new JDialog(browser.getWindow().getFrame(), "Excluded items from project", true);
      dialog.setContentPane(ht.getScrollPane());
      dialog.pack();
      dialog.setLocationRelativeTo(browser.getWindow().getFrame());

      List excludedItems = browser.getProject().getSettings().getProjectExcludes();
      ht.setExcluded(excludedItems);
      // show dialog (sync)
      dialog.setVisible(true);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(browser.getWindow().getFrame(), "Error occured while retreiving the excluded item information",
              "Excluded item information not available", JOptionPane.ERROR_MESSAGE);
    }

  }

}
