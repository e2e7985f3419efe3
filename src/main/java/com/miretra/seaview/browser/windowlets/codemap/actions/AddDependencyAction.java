/*
 * Codemap command that records a dependency between two model nodes through the session's
 * restructuring manager. The constructor captures both nodes and the grid. execute checks the
 * nodes, builds the operation from the factory and hands it to the manager, which returns a string
 * on failure. On success the operation's result node goes into the results and listeners are
 * notified. A reported error or a thrown exception instead queues a message dialog on the Swing
 * event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.restructuring.AddDependencyOperation;
import com.miretra.foundation.restructuring.RestructuringFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class AddDependencyAction extends CodemapAction {

  private final Browser browser;

  private final HiNode second;

  private final HiNode first;

  AddDependencyAction(Browser browser, HiNode first, HiNode second, Grid G) {
    super(G);
    this.browser = browser;
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean refreshesView() {
    return true;
  }

  @Override
  public boolean affectsDependencies() {
    return true;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public boolean keepsSelection() {
    return false;
  }

  @Override
  public void execute() {
    try {

      // If either node is missing or no longer valid, the action returns quietly with no dialog
      // and no results.
      if (this.first == null || this.second == null ||
          !this.first.isValid() || !this.second.isValid()) {

        return;
      }

      // The nodes reach the factory in constructor order, first and then second.
      final AddDependencyOperation action = RestructuringFactory.createAddDependency(first, second);

      // A null return means the operation was applied, and any other value is the error text shown
      // to the user.
      final String error = browser.getSession().getRestructuringManager().apply(action);

      if (error != null) {
        // invokeLater queues the dialog on the Swing event thread, whichever thread execute runs
        // on.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(), error,
               "Add dependency", JOptionPane.ERROR_MESSAGE);
          }
        });
      } else {
        // Results are added and listeners notified only when apply returned null.
        getResults().add(action.getResultNode());
        notifyChanged();
      }
    } catch (final Exception exc) {
      // The exception is logged before the dialog is queued, so the stack trace is kept even if
      // the dialog is dismissed unread.
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(),
              exc.getMessage(), "Add dependency", JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }
}
