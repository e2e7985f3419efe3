/*
 * Codemap command that redoes a filter step from the restructuring history. It reads the stack's
 * redo-filter action and then calls the manager's redoFilter. When that call returns null, it
 * records result nodes from the action it read: each flattened action's result for a composite, or
 * the single result otherwise. Errors and exceptions queue a warning dialog, with an unfiltering
 * hint when the view has hidden items or when an exception was thrown. Unlike RedoAction, it does
 * not call notifyChanged.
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

class RedoFilterAction extends CodemapAction {

  protected final Browser browser;

  RedoFilterAction(Browser browser, Grid G) {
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
      // When no filter can be redone, the method returns without a dialog.
      if (!browser.getSession().getRestructuringManager().getHistory().getStack().canRedoFilter()) {
        return;
      }

      // This is read before redoFilter is called, and its result nodes are collected afterwards.
      RestructuringAction action = browser.getSession().getRestructuringManager().getHistory().getStack().getRedoFilterAction();
      final String error = browser.getSession().getRestructuringManager().redoFilter();
      if (error != null) {
        // With hidden items the error is wrapped in an unfiltering hint; otherwise it is shown as
        // is.
        if (browser.getSession().getViewState().hasHiddenItems()) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  browser.getSession().getMainWindow().getFrame(),
                  "Cannot redo filter beyond this point, I'm afraid. Try unfiltering items \n"
                  + "[" + error + "].",
                  "Redo filter",
                  JOptionPane.WARNING_MESSAGE
              );
            }
          });
        }
        else {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  browser.getSession().getMainWindow().getFrame(),
                  error,
                  "Redo filter",
                  JOptionPane.WARNING_MESSAGE
              );
            }
          });
        }
      }
      else if (action instanceof CompositeAction) {
        // A composite contributes the result node of every action in its flattened list, so nested
        // steps each appear in the results.
        Iterator itr = ((CompositeAction) action).flatten().iterator();
        while (itr.hasNext()) {
          getResults().add(
              ((RestructuringAction) itr.next()).getResultNode()
          );
        }
      }
      else {
        // A plain action contributes its single result node.
        getResults().add(action.getResultNode());
      }
    } catch (final Exception exc) {
      // Exceptions always show the unfiltering hint, regardless of hidden items.
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(
              browser.getSession().getMainWindow().getFrame(),
              "Cannot redo filter beyond this point, I'm afraid. Try unfiltering items \n"
              + "[" + exc.getMessage() + "].",

              "Redo filter",
              JOptionPane.WARNING_MESSAGE
          );
        }
      });
    }
  }
}
