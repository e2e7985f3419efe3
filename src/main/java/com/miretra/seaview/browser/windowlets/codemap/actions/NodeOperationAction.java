package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.MultiStepAction;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.seaview.browser.Browser;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A code map step that applies one restructuring operation to the node of each selected cell,
 * after an optional confirmation, and selects the nodes the operation produced.
 */
public abstract class NodeOperationAction extends CodemapAction {

  protected final Browser browser;

  protected final List selection;

  /** When set, only cells whose node has children take part. */
  protected final boolean containersOnly;

  protected NodeOperationAction(Browser browser, List selection, Grid grid, boolean containersOnly) {
    super(grid);
    this.browser = browser;
    this.selection = selection;
    this.containersOnly = containersOnly;
  }

  /** The operation to apply to one node. */
  protected abstract MultiStepAction createOperation(HiNode node);

  /** The question to ask before running, or null to run without asking. */
  protected abstract String getConfirmationMessage();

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
    // An empty or missing selection changes nothing and asks nothing.
    if (selection == null || selection.isEmpty()) {
      return;
    }
    String question = getConfirmationMessage();
    // Asked once for the whole selection. Any answer but yes, including closing the dialog, stops
    // before any change.
    if (question != null && JOptionPane.showConfirmDialog(browser.getSession().getMainWindow().getFrame(),
        question, "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }
    for (int i = 0; i < selection.size(); i++) {
      // Entries that are not cells are skipped.
      if (!(selection.get(i) instanceof Cell)) {
        continue;
      }
      Cell cell = (Cell) selection.get(i);
      HiNode node = cell.getContent() == null ? null : cell.getContent().getHiNode();
      // Empty cells are skipped, and so are leaf nodes when containersOnly is set.
      if (node == null || (containersOnly && node.getChildCount() == 0)) {
        continue;
      }
      MultiStepAction action = createOperation(node);
      // Each node is applied as its own step, so a failure on one node does not stop the nodes
      // after it.
      final String error = browser.getSession().getRestructuringManager().apply(action);
      if (error != null) {
        // The error dialog is queued on the event thread rather than shown inside the loop.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(browser.getSession().getMainWindow().getFrame(), error,
                "Restructure", JOptionPane.ERROR_MESSAGE);
          }
        });
      } else {
        for (Iterator it = action.getSubActions().iterator(); it.hasNext();) {
          // Collects the result node of each sub-action, to select afterwards.
          getResults().add(((RestructuringAction) it.next()).getResultNode());
        }
        // Set when at least one node's operation succeeded.
        notifyChanged();
      }
    }
  }
}
