/*
 * Codemap command that redoes the next step held by the session's restructuring history. execute
 * returns at once when the stack reports nothing to redo; otherwise it calls the manager's redo,
 * which returns null on success. Success only notifies listeners and adds no result nodes. An
 * error or exception queues a warning dialog on the Swing event thread. UndoFilterAction extends
 * this class to reuse its constructor, browser field and view flags.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RedoAction extends CodemapAction {

  /**
   * The field is protected because UndoFilterAction reads it to reach the session.
   */
  protected final Browser browser;

  RedoAction(Browser browser, Grid G) {
    super(G);
    this.browser = browser;
  }

  @Override
  public boolean keepsSelection() {
    return false;
  }

  @Override
  public boolean refreshesView() {
    return true;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void execute() {
    try {
      // An empty redo stack ends the call with no dialog.
      if (!browser.getSession().getRestructuringManager().getHistory().getStack().canRedo()) {
        return;
      }
      final String error = browser.getSession().getRestructuringManager().redo();
      if (error != null) {
        // With hidden items the message suggests unfiltering; without them, the raw error is
        // shown.
        if (browser.getSession().getViewState().hasHiddenItems()) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  browser.getSession().getMainWindow().getFrame(),
                  "Cannot redo beyond this point, I'm afraid. Try unfiltering items\n"
                  + "[" + error + "].",
                  "Redo",
                  JOptionPane.WARNING_MESSAGE);
            }
          });
        } else {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(), error,
                  "Redo", JOptionPane.WARNING_MESSAGE);
            }
          });
        }
      } else {
        // Only listeners are told of the change; no result nodes are collected here.
        notifyChanged();
      }
    } catch (final Exception exc) {
      // Exceptions always get the unfiltering hint, whatever the view state.
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(
              browser.getSession().getMainWindow().getFrame(),
              "Cannot redo beyond this point, I'm afraid. Try unfiltering items \n["
                  + exc.getMessage() + "].", "Redo",
              JOptionPane.WARNING_MESSAGE);
        }
      });
    }

  }
}
