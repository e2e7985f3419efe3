/*
 * Codemap command that turns the selected partition cells into real folders in one grouped
 * restructuring operation. execute first rejects a selection holding both a cell and its direct
 * child. It then adds one realisation per cell that yields nodes and applies the whole group
 * through the session's restructuring manager. On success it adds each child action's result node
 * to the results. After the apply, whatever its outcome, collectChildren gathers the folders
 * created by the realisation steps into the created nodes.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.restructuring.ActionGroup;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.AddFolderAction;
import com.miretra.foundation.restructuring.RealisePartitionAction;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.RestructuringFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class RealiseAction extends CodemapAction {

  private final Browser browser;

  /**
   * This list is expected to hold only Cell objects, because each element is cast without a check.
   */
  private final List selection;

  RealiseAction(Browser browser, List selection, Grid G) {
    super(G);
    this.browser = browser;
    this.selection = selection;
  }

  @Override
  public boolean selectsResults() {
    return true;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void execute() {
    try {
      // A null or empty selection makes execute a no-op.
      if (selection != null && selection.size() > 0) {
        ActionGroup actionSet = RestructuringFactory.createGroup("Realise selected partitions");
        int i;
        // This is a pairwise check, quadratic in the selection size. If any selected cell is the
        // direct parent of another selected cell, a warning is queued and nothing is applied. Only
        // direct parents are compared, not deeper ancestors.
        for (i = 0; i < selection.size(); i++) {
          Cell cell = (Cell) selection.get(i);
          int j;
          for (j = 0; j < selection.size(); j++) {
            Cell child = (Cell) selection.get(j);
            if (child != cell && cell == child.getParentCell()) {
              SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                  JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(), "Cannot realise groups at multiple levels. \n" +
                      "Please select only groups at the same level.", "Realise", JOptionPane.WARNING_MESSAGE);
                }

              });
              return;
            }
          }
        }

        for (i = 0; i < selection.size(); i++) {
          // A fresh map per cell means each realisation gets only that cell's nodes.
          Map nodesToMove = new HashMap();
          Cell cell = (Cell)selection.get(i);
          MoveCommand.collectNodes(cell, nodesToMove);
          // A cell from which collectNodes gathers nothing adds no realisation.
          if (nodesToMove.size() > 0) {
            ArrayList resultNodes = new ArrayList(nodesToMove.values());
            // Each realisation gets the cell's label, the parent of the first collected node and
            // all collected nodes. The map's values are used, not its keys.
            actionSet.addRealisation(((Cell)selection.get(i)).getLabel(), ((HiNode)resultNodes.get(0)).getParentNode(), resultNodes);
          }
        }

        // A non-null return names the failure and is shown as the dialog text.
        String name = browser.getSession().getRestructuringManager().apply(actionSet);
        // This runs before the error check, so created folders are gathered even when apply
        // reports a failure.
        collectChildren(actionSet);

        if (name != null) {
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(), name, "Realise", JOptionPane.ERROR_MESSAGE);
            }

          });
          return;
        } else {
          StringBuffer sb = new StringBuffer("Successfully completed:\n");
          // Each child action of the group contributes one result node, in the group's order.
          for (int i2 = 0; i2 < actionSet.getChildActions().size(); i2++) {
            sb.append("- ");
            sb.append(actionSet.getChildActions().get(i2).toString());
            sb.append("\n");
            getResults().add(((RestructuringAction)actionSet.getChildActions().get(i2)).getResultNode());
          }

        }
      }
    } catch (Exception exc) {
      HeadwayLogger.info("[Error] " + exc.getMessage());
      HeadwayLogger.logStackTrace(exc);

      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(), exc.getMessage(), "Realise", JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }


  /**
   * Checks for any new folders created from this action and adds them
   * to the created nodes
   */
  protected void collectChildren(ActionGroup actionSet) {
    // The search goes two levels down. Each RealisePartitionAction's action set is scanned for
    // AddFolderAction steps, and each non-null new node joins the created nodes. Other child types
    // are ignored.
    Iterator i = actionSet.getChildActions().iterator();
    while (i.hasNext()) {
      RestructuringAction nextAction = (RestructuringAction) i.next();
      if (nextAction instanceof RealisePartitionAction) {
        ActionSet realiseAction = ((RealisePartitionAction) nextAction).actions;
        // A null action set means that child contributes nothing.
        if (realiseAction != null) {
          Iterator j = realiseAction.getActions().iterator();
          while (j.hasNext()) {
            RestructuringAction realiseAndRename = (RestructuringAction)j.next();
            if (realiseAndRename instanceof AddFolderAction) {
              HiNode child = ((AddFolderAction)realiseAndRename).getNewNode();
              if (child != null) {
                getCreatedNodes().add(child);
              }
            }
          }
        }
      }
    }
  }
}
