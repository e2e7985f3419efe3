package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.edit.CellSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Use this command to collect the excluded children of one or more cells and
 * therefore 'focus' the view on them.
 */
public class FocusCommand extends CellSet {

	final boolean recursive;

	/**
	 * Construct a FocusCommand for a single cell.
	 * 
	 * @param target
	 *            the target used as the basis for the command
	 * @param recursive
	 *            passed on when collecting the excluded children
	 */
	public FocusCommand(Cell target, boolean recursive) {
		super(target);
		this.recursive = recursive;
	}

	/**
	 * Construct a FocusCommand using a collection of cells.
	 * 
	 * @param markedCells
	 *            a collection of cells
	 * @param recursive
	 *            passed on when collecting the excluded children
	 */
	public FocusCommand(Collection markedCells, boolean recursive) {
		super(markedCells);
		this.recursive = recursive;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public boolean isRecordable() {
		return false;
	}

	/** Running the command focuses the cells. */
	@Override
	public void navigate() {
		perform();
	}

	@Override
	public void perform() {
		// Cells in cellMap are handled only when there are at least two of them. firstCell is
		// always handled below.
		if (cellMap != null && cellMap.size() > 1) {
			Set<Cell> keyset = cellMap.keySet();
			for (Cell cell : keyset) {
				if (cell.isMarked()) {
					cell.setMarked(true);
				}
				getModel().collectExcludes(cell, false, recursive);
			}
		}
		// perform dereferences firstCell without a check, so it must be non-null here.
		if (firstCell.isMarked()) {
			firstCell.setMarked(true);
		}
		getModel().collectExcludes(firstCell, false, recursive);
	}

	@Override
	public ArrayList getNodes() {

		//put the first cell's node in the selection
		if (this.firstCell != null && this.firstCell.getAnchor() != null) {
			// The list is empty when firstCell is marked. Null is returned only when there is no
			// first cell or no anchor, so callers must handle both cases.
			ArrayList list = new ArrayList();
			if (!this.firstCell.isMarked())
				list.add(this.firstCell.getAnchor().getNode());
			return list;
		} else {
			return null;
		}
	}

}
