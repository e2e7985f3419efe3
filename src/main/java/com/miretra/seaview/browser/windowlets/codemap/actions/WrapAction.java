/*
 * Moves the nodes behind the selected cells into a new folder whose name the user enters. execute
 * gathers nodes from partitions via MoveCommand.collectNodes and from plain cells directly, and
 * takes the parent of the first gathered node as the folder's parent. It then blocks until
 * NamePrompt returns a name from the Swing event thread. A null name marks the action cancelled.
 * Otherwise a wrap from the factory is applied through the session's restructuring manager, and a
 * non-null return is shown as an error.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.restructuring.NameChecker;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.RestructuringFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class WrapAction extends CodemapAction {

  private final Browser browser;

  /**
   * This list is expected to hold only Cell objects, because each element is cast without a check.
   */
  private final List selection;

  WrapAction(Browser browser, List selection, Grid G) {
    super(G);
    this.browser = browser;
    this.selection = selection;
  }

  @Override
  public boolean selectsResults() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void execute() {
    try {

      // A null selection returns quietly, and an empty one does nothing either.
      if (selection == null)
        return;

      if (selection.size() > 0) {
        Map nodesToMove = new HashMap();
        for (int i = 0; i < selection.size(); i++) {

          Cell cell = (Cell) selection.get(i);

          //is a partition. add all details nodes to the map to be wrapped...
          if (cell.isPartition()) {
            // For a partition, every node collected beneath it is added.
            MoveCommand.collectNodes(cell, nodesToMove);
          } else {
            //has a node - add this node to be wrapped
            if (cell.getContent() != null && cell.getContent().getHiNode() != null) {
              // Key and value are the same node, so the map acts as a set and values() below
              // yields the nodes.
              nodesToMove.put(cell.getContent().getHiNode(), cell.getContent().getHiNode());
            }
          }
        }
        // With nothing to wrap, an exception is thrown so that the catch block shows its message
        // in a dialog.
        if (nodesToMove.size() == 0) {
          throw new RuntimeException("No nodes to move");
        } else {
          ArrayList resultNodes = new ArrayList(nodesToMove.values());
          // The folder's parent is the parent of whichever node comes first in the HashMap's
          // iteration order.
          HiNode parent = ((HiNode) resultNodes.get(0)).getParentNode();
          NamePrompt np = new NamePrompt(parent, resultNodes);

          // invokeAndWait runs the prompt on the event thread and blocks until it finishes, so
          // execute must not itself run on the event thread.
          SwingUtilities.invokeAndWait(np);
          String folderName = np.name;
          // A null name means the user cancelled the prompt. The inherited cancelled flag is then
          // set and nothing is applied.
          if (folderName != null) {
            RestructuringAction wrap = RestructuringFactory.createWrap(resultNodes, parent, folderName);

            final String error = browser.getSession().getRestructuringManager().apply(wrap);

            if (error != null) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(
                      browser.getSession().getMainWindow().getFrame(),
                      error,
                      "Wrap",
                      JOptionPane.ERROR_MESSAGE
                  );
                }
              });
            } else {
              // Only a successful apply adds the wrap's result node.
              getResults().add(wrap.getResultNode());
            }
          } else {
            //user cancelled!
            cancelled = true;
          }
        }
      }
    } catch (final Exception exc) {
      // Every failure, including the empty-selection exception, ends in this error dialog.
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(
              browser.getSession().getMainWindow().getFrame(),
              exc.getMessage(),
              "Wrap",
              JOptionPane.ERROR_MESSAGE
          );
        }
      });
    }
  }

  /**
   * This Runnable is handed to invokeAndWait. It refuses to run off the event dispatch thread, and
   * leaves the chosen name, or null on cancel, in name.
   */
  private class NamePrompt implements Runnable {

    private HiNode parent;

    private String name;

    private ArrayList nodes;

    public NamePrompt(HiNode parent, ArrayList nodes) {
      this.parent = parent;
      this.nodes = nodes;
    }

    public void run() {
      if (!SwingUtilities.isEventDispatchThread()) {
        throw new RuntimeException("Opps, wrong thread");
      }
      // The prompt repeats until the user cancels or enters a name that both passes NameValidator
      // for the view's separator and is not reported by NameChecker as an existing folder under
      // parent. The nodes being wrapped are passed to that check.
      while (true) {
        name = JOptionPane.showInputDialog(
            browser.getSession().getMainWindow().getFrame(), "Name", "Wrap to",
            JOptionPane.INFORMATION_MESSAGE);

        if (name == null) {
          break;
        }

        // An invalid name shows the validator's rules text and prompts again.
        if (!NameValidator.isValid(name, browser.getViewType().getSeparator())) {
          JOptionPane.showMessageDialog(
              browser.getSession().getMainWindow().getFrame(),
              NameValidator.describeRules(browser.getViewType().getSeparator()),
              "Wrap", JOptionPane.ERROR_MESSAGE);
        } else if (NameChecker.nameExists(parent, name, "folder", nodes)) {
          JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(),
              "Name already exists in parent.",
              "Wrap",
              JOptionPane.ERROR_MESSAGE
          );
        } else {
          // A name that passed both checks is kept in name for the waiting caller.
          break;
        }
      }
    }
  }
}
