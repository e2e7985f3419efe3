/*
 * Unhides one node through an unhide action applied by the restructuring manager, and records the
 * node the action returns as affected. needsFullRefresh looks at that recorded node, so its answer
 * depends on execute having run and succeeded.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.UnhideAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UnhideCommand extends CodeMapCommand {

    private final Browser browser;
    private final HiNode node;

    UnhideCommand(Browser br, HiNode node, Grid grid) {
        super(grid);
        this.browser = br;
        this.node = node;
    }

    @Override
    public boolean revealsHidden() {
        return true;
    }

    @Override
    public boolean changesModel() {
        return true;
    }

    @Override
    public boolean needsFullRefresh() {
        // Only a recorded first node that is not the root allows a partial refresh; before
        // execute, after a failure, or when the result is the root, a full refresh is requested.
        if (getAffectedNodes() != null && !getAffectedNodes().isEmpty() && getAffectedNodes().get(0) != null
                && !((HiNode) getAffectedNodes().get(0)).isRoot()) {
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        try {
            // A null node does nothing and leaves cancelled as it was.
            if (node == null) {
                return;
            }

            UnhideAction action = ActionFactory.createUnhide(node);
            String errorMessage = browser.getContext().getRestructuringManager().apply(action);

            if (errorMessage != null) {
                // A failed unhide counts as cancelled, and its message is shown on the event
                // dispatch thread.
                cancelled = true;
                final String em = errorMessage;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(UnhideCommand.this.browser.getContext().getWindowManager().getFrame(), em, "Unhide", JOptionPane.ERROR_MESSAGE);
                    }
                });
            } else {
                getAffectedNodes().add(action.getResultNode());
            }

        } catch (final Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(UnhideCommand.this.browser.getContext().getWindowManager().getFrame(), e.getMessage(), "Unhide", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }


}
