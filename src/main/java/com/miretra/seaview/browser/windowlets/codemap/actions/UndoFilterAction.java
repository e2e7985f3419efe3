/*
 * Codemap command that undoes filter steps from the restructuring history, either once or
 * repeatedly. It extends RedoAction only to reuse its constructor, browser field and view flags,
 * and it replaces execute. In repeat mode it keeps undoing while the stack can undo a filter, and
 * stops at the first failure, which undoFilterOnce signals through undoFailed. Results from every
 * successful pass accumulate in the shared results list.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.restructuring.CompositeAction;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class UndoFilterAction extends RedoAction {

  /**
   * When true, execute undoes every available filter step instead of one.
   */
  private final boolean repeat;

  /**
   * undoFilterOnce sets this on an error string or an exception, and the repeat loop resets it
   * before each pass. Without the break it triggers, a failed undo that leaves the stack unchanged
   * would loop forever.
   */
  private boolean undoFailed;

  UndoFilterAction(Browser browser, Grid G, boolean repeat) {
    super(browser, G);
    this.repeat = repeat;
  }

  @Override
  public void execute() {
    if (repeat) {
      // Each pass rechecks the stack, so the loop ends when no filter is left to undo or an undo fails.
      while (browser.getSession().getRestructuringManager().getHistory().getStack().canUndoFilter()) {
        undoFailed = false;
        undoFilterOnce();
        if (undoFailed) {
          break;
        }
      }
    } else {
      // In single mode one undo runs, and undoFailed is left unread.
      undoFilterOnce();
    }
  }

  /**
   * Runs one undo step. It reads the stack's undo-filter action first so that its result nodes can
   * be recorded after a successful undoFilter.
   */
  private void undoFilterOnce() {
    try {
      if (!browser.getSession().getRestructuringManager().getHistory().getStack().canUndoFilter()) {
        return;
      }

      RestructuringAction action = browser.getSession().getRestructuringManager().getHistory().getStack().getUndoFilterAction();
      final String error = browser.getSession().getRestructuringManager().undoFilter();
      if (error != null) {
        undoFailed = true;
        // The test is the reverse of RedoAction's. The hint about clearing or undoing actions
        // appears when nothing is hidden, and the raw error appears when items are hidden.
        if (!browser.getSession().getViewState().hasHiddenItems()) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(),
                  "Cannot undo filter beyond this point, I'm afraid. Try"
                  + " clearing or undoing some actions. " + "\n[" + error + "]",
                  "Undo filter", JOptionPane.WARNING_MESSAGE);
            }
          });
        } else {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(), error,
                  "Undo filter", JOptionPane.WARNING_MESSAGE);
            }
          });
        }
      } else if (action instanceof CompositeAction) {
        // A composite contributes one result node per flattened action.
        Iterator itr = ((CompositeAction) action).flatten().iterator();
        while (itr.hasNext()) {
          getResults().add(((RestructuringAction) itr.next()).getResultNode());
        }
      } else {
        getResults().add(action.getResultNode());
      }
    } catch (final Exception exc) {
      // Marking the failure makes repeat mode stop after this pass.
      undoFailed = true;
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(),
              "Cannot undo filter beyond this point, I'm afraid. Try"
              + " clearing or undoing some actions " + "\n["
              + exc.getMessage() + "].", "Undo filter",
              JOptionPane.WARNING_MESSAGE);
        }
      });
    }
  }
}
