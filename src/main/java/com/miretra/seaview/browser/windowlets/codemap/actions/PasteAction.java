/*
 * Codemap command that pastes what the restructuring history's stack holds onto a chosen node. The
 * target starts as the current event's node. When a cell was given, the code instead climbs from
 * that cell through its parents to the first non-partition cell holding a node. The manager's
 * paste returns null on success; the stack's paste action result node is then recorded and
 * listeners notified. Otherwise a warning dialog is queued, and its wording depends on whether the
 * view state has hidden items.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class PasteAction extends CodemapAction {

  protected final Browser browser;

  /**
   * This field is not final because execute walks it up the parent chain. After a run it points at
   * the cell that supplied the node, or at null.
   */
  private Cell target;

  PasteAction(Browser browser, Grid G, Cell cell) {
    super(G);
    this.browser = browser;
    this.target = cell;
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
  public boolean keepsSelection() {
    return false;
  }

  @Override
  public void execute() {
    try {
      // Nothing happens when the stack has nothing to paste.
      if (!browser.getSession().getRestructuringManager().getHistory().getStack().canPaste()) {
        return;
      }

      // This is fetched before paste is called, and its result node is read once the paste
      // succeeds.
      final RestructuringAction paste = browser.getSession().getRestructuringManager().getHistory().getStack().getPasteAction();
      // This is the target used when no cell was passed.
      HiNode n = browser.getCurrentEvent().getNode();
      if (target != null) {//a cell is right-clicked
        do {
          // Partitions are skipped. For a non-partition cell, getContent() is dereferenced without
          // a null check, so such cells are expected to have content.
          if (target.isPartition() == false && target.getContent().getHiNode() != null) {
            //try and find a node in the target or ancestor
            n = target.getContent().getHiNode();
            break;
          }
          target = target.getParentCell();

        } while (target != null);

        // Reaching null means no cell on the chain held a node. The user is asked to pick the
        // target directly, and nothing is pasted.
        if (target == null) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  browser.getSession().getMainWindow().getFrame(),
                  "Don't know where to move to. Please select target node directly.",

                  "Paste",
                  JOptionPane.WARNING_MESSAGE
              );
            }
          });
          return;
        }
      }
      // A non-null return is the error text.
      final String error = browser.getSession().getRestructuringManager().paste(n);

      if (error != null) {
        // When items are hidden, the error is wrapped in a hint to unhide them; otherwise the raw
        // error is shown.
        if (browser.getSession().getViewState().hasHiddenItems()) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  browser.getSession().getMainWindow().getFrame(),
                  "Cannot paste beyond this point, I'm afraid. Try unhiding items \n"
                  + "[" + error + "].",
                  "Paste",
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
                  "Paste",
                  JOptionPane.WARNING_MESSAGE
              );
            }
          });
        }

      }
      else {
        // Only a successful paste adds its result node and notifies listeners.
        getResults().add(paste.getResultNode());
        notifyChanged();
      }
    } catch (final Exception exc) {
      // Exceptions always show the unhide hint, whatever the view state.
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(
              browser.getSession().getMainWindow().getFrame(),
            "Cannot paste beyond this point, I'm afraid. Try unhiding items \n"
            + "[" + exc.getMessage() + "].",
              "Paste",
              JOptionPane.WARNING_MESSAGE
          );
        }
      });
    }
  }
}
