/*
 * Unwraps each node held by the selected non-partition cells, applying one restructuring operation
 * per node. execute gathers the nodes first. For each node it then builds the operation with
 * createOperation and applies it through the session's restructuring manager. When apply returns
 * null, it records every sub-action's result node. An error for one node shows a dialog and the
 * loop moves on, while an exception ends the loop and shows its message.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.restructuring.MultiStepAction;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.RestructuringFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UnwrapAction extends NodeOperationAction {

  public UnwrapAction(Browser browser, List selection, Grid G) {
    super(browser, selection, G, true);
  }

  @Override
  protected MultiStepAction createOperation(HiNode containerNode) {
    return RestructuringFactory.createUnwrap(containerNode);
  }

  @Override
  public boolean keepsSelection() {
    // The selection is kept after unwrapping.
    return true;
  }

  @Override
  protected String getConfirmationMessage() {
    return null;
  }

  @Override
  public void execute() {
    try {
      ArrayList nodes = new ArrayList();
      // Only Cell elements count, and partitions, cells without content and cells without a node
      // are skipped. For example, a selection of a partition and two plain cells with nodes yields
      // two nodes.
      if (selection != null && selection.size() > 0) {
        for (int i = 0; i < selection.size(); i++) {
          if (selection.get(i) instanceof Cell) {
            Cell partition = (Cell) selection.get(i);
            if (partition.isPartition() == false &&
                partition.getContent() != null &&
                partition.getContent().getHiNode() != null) {
              nodes.add(partition.getContent().getHiNode());
            }
          }
        }
      }
      // Nodes are handled in selection order, each with its own apply call.
      for (int i = 0; i < nodes.size(); i++) {
        HiNode n = (HiNode)nodes.get(i);
        final MultiStepAction action = createOperation(n);

        String error = browser.getSession().getRestructuringManager().apply(action);

        // A failure for one node is reported, and the loop continues with the next node.
        if (error != null) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  browser.getSession().getMainWindow().getFrame(),
                  error,
                  "Unwrap",
                  JOptionPane.ERROR_MESSAGE
              );
            }
          });
        }
        else {
          // Results come from each sub-action's result node rather than from the operation as a
          // whole.
          Iterator itr = action.getSubActions().iterator();
          RestructuringAction subAction;
          while (itr.hasNext()) {
            subAction = (RestructuringAction) itr.next();
            getResults().add(subAction.getResultNode());
          }
        }
      }
    } catch (final Exception exc) {
      // An exception stops the remaining nodes and shows its message in an error dialog.
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(
              browser.getSession().getMainWindow().getFrame(),
              exc.getMessage(),
              "Unwrap",
              JOptionPane.ERROR_MESSAGE
          );
        }
      });
    }
  }
}
