/*
 * Renames each selected leaf node by prefixing its parent's name, applying all renames as a single
 * group action through the restructuring manager. execute builds two parallel lists from the cells
 * that newName accepts: the nodes and their new names. Errors from the manager and exceptions are
 * shown in a dialog on the event dispatch thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.GroupRenameAction;
import com.miretra.foundation.restructuring.NameUtils;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Command to rename selected items.
 */

class GroupRenameCommand extends CodeMapCommand {

    private final Browser browser;
    private final List cells;


    GroupRenameCommand(Browser browser, List cells, Grid grid) {
        super(grid);
        this.browser = browser;
        this.cells = cells;
    }

    @Override
    public boolean changesModel() {
        return true;
    }

    @Override
    public boolean keepsSelection() {
        return false;
    }

    @Override
    public void execute() {
        // Kept in step with names: entry i of names is the new name for entry i of nodes.
        List nodes = new LinkedList();
        List names = new LinkedList();
        try {
            if (this.cells != null && this.cells.size() > 0) {
                for (int i = 0; i < this.cells.size(); i++) {
                    // Entries that are not cells, composite cells and cells without a node are
                    // skipped.
                    if (this.cells.get(i) instanceof Cell) {
                        Cell c = (Cell) this.cells.get(i);
                        if (!c.isComposite()) {
                            HiNode hn = c.getItem().getNode();
                            if (hn != null) {
                                String newName = newName(hn);
                                if (newName != null) {
                                    nodes.add(hn);
                                    names.add(newName);
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty selection marks the command cancelled; if cells exist but none gets a
                // name, no action runs, and cancelled is left as it was.
                cancelled = true;
            }

            if (!cancelled && nodes.size() > 0) {
                // One action carries every rename, so they are applied together rather than node
                // by node.
                GroupRenameAction action = new GroupRenameAction(nodes, names);
                String errorMessage = browser.getContext().getRestructuringManager().apply(action);
                if (errorMessage != null) {
                    final String em = errorMessage;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(GroupRenameCommand.this.browser.getContext().getWindowManager().getFrame(), em, "Rename", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            }
        } catch (final Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(GroupRenameCommand.this.browser.getContext().getWindowManager().getFrame(), e.getMessage(), "Rename", JOptionPane.ERROR_MESSAGE);
                }
            });
        }

    }

    /**
     * Returns null for a node with no parent, or whose parent is the root, so such nodes are left
     * out; otherwise, for example, node util under parent core yields core_util, passed to
     * NameUtils.makeUnique with the parent's child names and the node's type.
     */
    protected String newName(HiNode node) {
        HiNode parent = node.getParent();
        StringBuffer sb = new StringBuffer();

        if (node.getParent() != null && !node.getParent().isRoot()) {
            sb.append(node.getParent().getName(false));
            sb.append("_");
            sb.append(node.getName(false));

            return NameUtils.makeUnique(NameUtils.getChildNames(parent), sb.toString(),
                    node.getType());
        }
        return null;
    }
}
