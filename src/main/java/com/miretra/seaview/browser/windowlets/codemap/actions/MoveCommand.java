/*
 * Moves the nodes behind a set of cells under the anchor cell's node, or under the model root when
 * there is no anchor, either as a check only or for real. move gathers the nodes and rejects a set
 * where one node lies on another's branch. It then asks each node whether it can move to the
 * target, and applies a single move or a group move through the restructuring manager. prepare and
 * execute both go through move, with prepare stopping before anything changes. Failures are
 * reported in dialogs posted to the event dispatch thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.BrowserModeListener;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MoveCommand extends LinkCellAction {

    private final Browser browser;
    /**
     * The dragged cells; the constructor reads cells[0] for the base class, so the array must hold
     * at least one cell.
     */
    private final Cell cells[];

    public MoveCommand(Browser browser, Cell[] cells, Cell anchor) {
        super(cells[0], anchor, null);
        this.browser = browser;
        this.cells = cells;

    }

    @Override
    public boolean allowsDropOnSelf() {
        return true;
    }

    @Override
    public void execute() {
        move(false);
    }

    /** Running the command moves the cells' nodes. */
    @Override
    public void navigate() {
        execute();
    }

    /** True if the move is allowed; nothing is moved yet. */
    public boolean prepare(boolean testOnly) {
        // Runs move in test mode: true only when the nodes are gathered, none is an ancestor of
        // another, and every node passes checkMoveTo.
        return move(true);
    }

    /** The grid the cells are moved in. */
    public Grid getContext() {
        return getModel();
    }

    /** Adds the nodes of the groups inside the cell to the map; the same as collectNodes. */
    static void collectLeaves(Cell aCell, Map map) {
        collectNodes(aCell, map);
    }

    @Override
    public boolean keepsSelection() {
        return false;
    }

    //
    // move: moves the selected nodes under the anchor's node, or under the
    // root when there is no anchor.  If 'testOnly' is true no move will be
    // performed.
    //
    // @return, true if the move is allowed
    //

    public boolean move(boolean testOnly) {

        // Keyed and valued by node, so each node appears once even if several cells point to it.
        HashMap nodeMap = new HashMap();

        for (int i = 0; i < cells.length; i++) { //Iterate over cells

            // A composite cell has no node of its own; the nodes found inside its sub-grid are
            // moved instead.
            if (cells[i].isComposite()) {
                // If there is a cell with children
                collectNodes(cells[i], nodeMap);
            } else if (cells[i].getItem().getNode() != null) {
                nodeMap.put(cells[i].getItem().getNode(), cells[i].getItem().getNode());
            }
        }

        ArrayList nodes = new ArrayList(nodeMap.values());

        // For example, a node A selected together with one of its children fails here, an error
        // dialog is posted and move returns false.
        if (!checkNoAncestors(nodes)) { // If there are 2 cells with node1.isAncestorOf(node2)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(browser.getContext().getWindowManager().getFrame(),
                            "You cannot group move nodes on the same branch.\nOne selected node cannot be an ancestor or descendant of another.",
                            "Group move", JOptionPane.ERROR_MESSAGE);
                }
            });

        } else if (nodes.size() > 0) {

            // The first node is the one moved in the single-node case, and it is also the way to
            // reach the model root.
            HiNode hn = (HiNode) nodes.get(0);
            // Without an anchor the target is the root of the first node's model.
            HiNode toNode = (anchor == null ? hn.getModel().getRoot() : this.anchor.getItem().getNode());

            String result = null;
            int i = 0;

            // Stops at the first node whose check returns a non-null result; a null from
            // checkMoveTo means that node may move.
            while (i < nodes.size() && result == null) {
                result = ((HiNode) nodes.get(i)).checkMoveTo(toNode, null);
                i++;
            }
            if (result == null) {
                // In test mode the method returns here, before any action is built or applied.
                if (testOnly) {
                    return true;
                }
                try {
                    RestructuringAction action;

                    if (nodes.size() == 1) {
                        action = ActionFactory.createMove(hn, toNode);

                    } else {
                        // For a group move, the node found from the first cell's container is
                        // passed along with the nodes and the target.
                        HiNode lastExpandedNode = null;
                        if (this.cells.length > 0) {
                            Cell firstCell = this.cells[0];
                            if (firstCell != null) {
                                lastExpandedNode = BrowserModeListener.findNode(firstCell.getContainer());
                            }
                        }
                        action = ActionFactory.createGroupMove(nodes, lastExpandedNode, toNode);
                    }

                    // A non-null result is an error message; move still returns true once it has
                    // been shown.
                    String error = browser.getContext().getRestructuringManager().apply(action);
                    if (error != null) {
                        final String em = error;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(MoveCommand.this.browser.getContext().getWindowManager().getFrame(), em, "Move", JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    } else {
                        // On success, the action's result node and the nodes of all currently
                        // selected cells are recorded as affected.
                        getAffectedNodes().add(action.getResultNode());
                        List selectedCellList = browser.getContext().getCodeMap().getLayerer().getSelection().getCellList(true, true);
                        for (Iterator iter = selectedCellList.iterator(); iter.hasNext();) {
                            Cell cell = (Cell) iter.next();
                            if (cell.getItem().getNode() != null) {
                                getAffectedNodes().add(cell.getItem().getNode());
                            }
                        }
                    }
                    return true;
                } catch (Exception ex) {
                    HeadwayLogger.severe(
                            " " + ex);
                    HeadwayLogger.logStackTrace(ex);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(MoveCommand.this.browser.getContext().getWindowManager().getFrame(), ex.getMessage(), "Move", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            } else if (!result.equals("")) {
                // An empty result refuses the move without a dialog; any other text is shown.
                final String em = result;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(MoveCommand.this.browser.getContext().getWindowManager().getFrame(),
                                em, "Move", JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
        }
        // Reached after an ancestor conflict, an empty node set, a refused check or an exception.
        return false;
    }

    // @return true, if 'nodes' contains no parent child relationships.
    private boolean checkNoAncestors(List nodes) {
        // Checks every ordered pair of distinct entries, so n nodes cost about n squared
        // isAncestorOf calls; the first ancestor found ends the scan with false.
        for (int i = 0; i < nodes.size(); i++) {
            for (int j = 0; j < nodes.size(); j++) {
                if (nodes.get(i) != nodes.get(j)) {
                    if (((HiNode) nodes.get(i)).isAncestorOf((HiNode) nodes.get(j))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //
    // Utility to retrieve the nodes contained in this cell 'aCell',
    // and add them to the map.
    //

    static void collectNodes(Cell aCell, Map map) {

        // Only the cells inside aCell's sub-grid are collected, not aCell itself; a cell without a
        // sub-grid adds nothing.
        if (aCell.hasSubGrid()) {
            AbstractGrid grid = aCell.getSubGrid();
            for (int i = 0; i < grid.getRowCount(); i++) {
                LayerRow row = grid.getRow(i);
                for (int j = 0; j < row.getCellCount(); j++) {
                    Cell cell = row.getCell(j);
                    // A cell with a node is added and not searched further; a composite cell
                    // without a node is searched recursively, so nested groups are flattened into
                    // the map.
                    if (cell.getItem() != null && cell.getItem().getNode() != null) {
                        map.put(cell.getItem().getNode(), cell.getItem().getNode());
                    } else {
                        if (cell.isComposite()) {
                            collectNodes(cell, map);
                        }
                    }
                }
            }
        }

    }

}
