/*
 * Renames the single node behind the one selected cell after asking the user for a new name.
 * execute runs off the event dispatch thread and uses invokeAndWait to show NameDialog on it, then
 * reads the name the dialog left behind. A null name marks the command cancelled. Otherwise a
 * rename action goes to the restructuring manager and, on success, the renamed node is recorded as
 * affected.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.NameUtils;
import com.miretra.foundation.restructuring.RenameAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RenameCommand extends CodeMapCommand {

    private final Browser browser;
    private final List items;


    public RenameCommand(Browser browser, List items, Grid grid) {
        super(grid);
        this.browser = browser;
        this.items = items;
    }


    @Override
    public boolean changesModel() {
        return true;
    }

    @Override
    public void execute() {
        try {
            HiNode node = null;
            // Any selection other than exactly one item leaves node null and ends the command
            // without a dialog.
            if (this.items != null && this.items.size() == 1) {
                node = ((Cell) this.items.get(0)).getItem().getNode();
            }

            if (node == null) {
                return;
            }

            NameDialog pd = new NameDialog(node);
            // Blocks until the dialog finishes, so pd.newName is settled when read below.
            SwingUtilities.invokeAndWait(pd);

            String newName = pd.newName;
            if (newName != null) {
                RenameAction action = ActionFactory.createRename(node, newName);
                String errorMessage = browser.getContext().getRestructuringManager().apply(action);
                if (errorMessage != null) {
                    // A rename rejected by the manager is also treated as cancelled.
                    cancelled = true;
                    final String em = errorMessage;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(RenameCommand.this.browser.getContext().getWindowManager().getFrame(), em, "Rename", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                } else {
                    getAffectedNodes().add(action.getNode());
                }
            } else {
                cancelled = true;
            }

        } catch (final Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(RenameCommand.this.browser.getContext().getWindowManager().getFrame(), e.getMessage(), "Rename", JOptionPane.ERROR_MESSAGE);
                }
            });
        }

    }

    /**
     * Leaves either an accepted name or null in newName; null means the user cancelled or kept the
     * current name.
     */
    private class NameDialog implements Runnable {

        private HiNode node;
        private String newName;

        public NameDialog(HiNode node) {
            this.node = node;
        }

        public void run() {
            if (!SwingUtilities.isEventDispatchThread()) {
                throw new RuntimeException("Opps, wrong thread");
            }

            // Keeps asking until the user cancels, keeps the current name, or gives a name that is
            // valid and not already taken.
            do {
                newName = JOptionPane.showInputDialog(browser.getContext().getWindowManager().getFrame(), "New name", node.getName(false));

                if (newName == null) {
                    return;
                }

                // For example, if node util is given util again, newName becomes null and the
                // command is cancelled with no action applied.
                if (node.getName(false).equals(newName)) {
                    newName = null;
                    return;
                }

                // Validity depends on the separator of the browser's current view type; a rejected
                // name shows the rules and loops back to the input dialog.
                if (!NameValidator.isValid(newName, browser.getViewType().getSeparator())) {
                    JOptionPane.showMessageDialog(browser.getContext().getWindowManager().getFrame(), NameValidator.getRulesMessage(browser.getViewType().getSeparator()), "Rename", JOptionPane.ERROR_MESSAGE);
                    continue;
                }

                // A sibling of the same type with that name also sends the user back to the input
                // dialog.
                if (NameUtils.nameExists(node.getParent(), newName, node.getType(), null)) {
                    JOptionPane.showMessageDialog(browser.getContext().getWindowManager().getFrame(), "Name already exists in parent.", "Rename", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                // this is ok.
                break;

            } while (true);


        }

    }
}
