/*
 * Deletes the model nodes behind a mixed selection of grid cells, runtime lines and nodes, all in
 * one restructuring operation. The constructor copies the given items into the inherited item
 * list. execute turns those items into a set of nodes, builds the operation through buildOperation
 * and applies it through the session's restructuring manager. A non-null string from apply is
 * shown in an error dialog. Otherwise every cell returned by the grid's getCellList(true, true)
 * becomes a result.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.CellDependency;
import com.miretra.foundation.layering.actions.SelectionAction;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.widgets.lines.LineWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DeleteAction extends SelectionAction {

  /**
   * Kept so that execute can reach the session's restructuring manager and main window.
   */
  protected com.miretra.seaview.browser.Browser browser;

  public DeleteAction(com.miretra.seaview.browser.Browser browser, Collection F) {
    // The grid is taken from the session's codemap view, so browser, its session and that view
    // must all be non-null at construction.
    super(browser.getSession().getCodemapView().getGrid());
    this.browser = browser;
    // A null collection leaves the item list empty, and execute then does nothing.
    if (F != null) {
      Iterator itr = F.iterator();
      while (itr.hasNext()) {
        this.addItem(itr.next());
      }
    }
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
  public boolean selectsResults() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void execute() {
    //initialise the set of nodes to delete
    Map nodesToDelete = new HashMap();
    // The HashMap is keyed by node with null values and acts as a set, so a node reached through
    // several selected items is deleted once.
    Iterator selection = this.items.iterator();

    while (selection.hasNext()) {
      Object selectedObj = selection.next();

      if (selectedObj instanceof Cell) {

        // A partition contributes every node that MoveCommand.collectNodes puts into the map. A
        // plain cell contributes its node only when both content and node exist, and other cells
        // are skipped.
        if (((Cell) selectedObj).isPartition()) {
          //is a partition. add all details nodes to the map to be deleted...
          MoveCommand.collectNodes((Cell) selectedObj, nodesToDelete);
        }
        else if (((Cell)selectedObj).getContent() != null && ((Cell)selectedObj).getContent().getHiNode() != null)   {
          //has a node - add this node to be deleted
          nodesToDelete.put(((Cell)selectedObj).getContent().getHiNode(), null);
        }
      }
      else if (selectedObj instanceof com.miretra.foundation.layering.runtime.Line) {
        //we have a line
        LineWrapper lineWrapper = new LineWrapper((com.miretra.foundation.layering.runtime.Line) selectedObj);
        // The line is resolved through LineWrapper with true, and whatever resolve returns becomes
        // a key.
        nodesToDelete.put(lineWrapper.resolve(true), null);
      }
      else if (selectedObj instanceof HiNode) {
        //we have a node
        nodesToDelete.put(selectedObj, null);
      }
    }

    // When nothing was collected, no operation is built or applied.
    if (nodesToDelete.size() > 0) {
      //delete all selected nodes
      RestructuringAction action;
      try {

        //create a new deletion action for the selected nodes to be deleted
        action = buildOperation(new ArrayList(nodesToDelete.keySet()));
        // apply returns null on success, and otherwise a string that becomes the dialog text.
        String failedActionName = browser.getSession().getRestructuringManager().apply(action);
        if (failedActionName != null) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(),
                  failedActionName, "Delete", JOptionPane.ERROR_MESSAGE);
            }
          });
        } else {
          // On success the results are filled with the grid's cell list, not with the deleted
          // nodes.
          getResults().addAll(grid.getCellList(true, true));
        }
      } catch (Exception exc) {
        // Failures while building or applying are rethrown unchecked rather than shown in a
        // dialog, so the caller receives them.
        throw new RuntimeException(exc);
      }
    }
  }

  /**
   * Turns the collected node list into the operation to apply; the default is a delete built by
   * the factory.
   */
  protected RestructuringAction buildOperation(List resultNodes) {
    return com.miretra.foundation.restructuring.RestructuringFactory.createDelete(resultNodes);
  }

  @Override
  protected void processCell(Cell partition) {
    // execute walks the items itself, so these per-item callbacks throw if they are ever reached.
    throw new IllegalStateException("Should never be called");
  }

  @Override
  protected void processDependency(CellDependency dependency) {
    throw new IllegalStateException("Should never be called");
  }
}
