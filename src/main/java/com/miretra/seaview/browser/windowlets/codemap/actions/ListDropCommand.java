/*
 * Unhides the cells held by the inherited cell map, rebuilds or unhides their sub-grids, and marks
 * each cell enabled in the grid model using the enable flag given at construction. navigate runs
 * the same steps as execute.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.edit.UnhideCellsAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Undo the hiding of a selection of cells.
 */

public class ListDropCommand extends UnhideCellsAction {

    /**
     * Passed as the third argument to setCellEnabled for every unhidden cell.
     */
    final boolean enable;

    public ListDropCommand(Collection cells, boolean enable) {
        super(cells);
        this.enable = enable;
    }

    @Override
    public boolean allowsDropOnSelf() {
        return false;
    }

    @Override
    public boolean changesModel() {
        return true;
    }

    /** Running the command unhides the dropped cells. */
    @Override
    public void navigate() {
        execute();
    }

    @Override
    public void execute() {
        // Without a cell map there is nothing to unhide.
        if (cellMap == null) {
            return;
        }

        for (Iterator it = cellMap.values().iterator(); it.hasNext();) {
            Cell cell = (Cell) it.next();
            cell.setHidden(false);

            // A leaf cell with a sub-grid gets that sub-grid refreshed; a composite one has only
            // its direct sub-grid cells unhidden, since resetCells does not descend into nested
            // composite cells.
            if (!cell.isComposite() && cell.hasSubGrid()) {
                cell.refreshSubGrid();
            } else if (cell.isComposite() && cell.hasSubGrid()) {
                resetCells(cell.getSubGrid().getAllCells());
            }

            // set the cell enabled in layerer also.
            getModel().setCellEnabled(cell, true, enable);
        }
    }

    private void resetCells(List cellList) {
        for (Iterator iter = cellList.iterator(); iter.hasNext();) {
            Cell cell = (Cell) iter.next();
            cell.setHidden(false);
            if (!cell.isComposite() && cell.hasSubGrid()) {
                cell.refreshSubGrid();
            }
        }
    }

    @Override
    public ArrayList getAffectedNodes() {
        // Returns null when there is no first cell or it has no item; a composite first cell gives
        // an empty list.
        if (firstCell == null || firstCell.getItem() == null) {
            return null;
        }

        ArrayList nodes = new ArrayList();
        if (!firstCell.isComposite()) {
            nodes.add(firstCell.getItem().getNode());
        }

        return nodes;
    }

}
