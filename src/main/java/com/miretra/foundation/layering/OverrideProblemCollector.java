/*
 * Walks every row, cell, override and nested grid and appends a problem to the caller's list for
 * each faulty override, instead of stopping at the first. Each override is tested against four
 * conditions in order, so it yields at most one problem. Unless reportOnly is set, the override is
 * also removed from its source cell, and the message says it was removed.
 */
package com.miretra.foundation.layering;

import java.util.Iterator;
import java.util.List;

public class OverrideProblemCollector {

	public static void collectSystemProblems(LayeringModel system, boolean reportOnly, List acc) {
		for (int i = 0; i < system.getGridCount(); i++)
			collectModelProblems(system.getGrid(i), reportOnly, acc);
	}

	/**
	 * Adds each override problem found to the supplied accumulator; unless reportOnly is set,
	 * the offending override is removed as well.
	 */
	public static void collectModelProblems(Grid model, boolean reportOnly, List acc) {
		// The cast throws ClassCastException if the model is not an AbstractGrid.
		collectGridProblems((AbstractGrid) model, reportOnly, acc);
	}

	private static LayeringProblem collectGridProblems(AbstractGrid grid, boolean reportOnly, List acc) {

		for (int i = 0; i < grid.getRowCount(); i++)
			collectRowProblems(grid.getRow(i), reportOnly, acc);

		return null;

	}

	private static void collectRowProblems(LayerRow row, boolean reportOnly, List acc) {

		for (int i = 0; i < row.getCellCount(); i++)
			collectCellProblems(row.getCell(i), reportOnly, acc);

	}

	private static void collectCellProblems(Cell cell, boolean reportOnly, List acc) {

		// check overrides
		Iterator it = cell.overrideIterator();
		while (it.hasNext())
			collectOverrideProblems((Override) it.next(), reportOnly, acc);

		// check nested grid
		if (cell.hasNestedGrid())
			collectGridProblems(cell.getNestedGrid(), reportOnly, acc);

	}

	private static void collectOverrideProblems(Override o, boolean reportOnly, List acc) {

		// Structural faults are tested first; the redundancy test further down is reached only
		// when none of them holds.
		if (o.getSource().containsCell(o.getTarget())) {
			if (!reportOnly) {
				// Removal always goes through the source cell, whichever condition matched.
				o.getSource().removeOverride(o);
				acc.add(new LayeringProblem(o, "Removed Override where source cell contains target cell"));
			} else
				acc.add(new LayeringProblem(o, "Source cell contains target cell"));
		}

		else if (o.getTarget().containsCell(o.getSource())) {
			if (!reportOnly) {
				o.getSource().removeOverride(o);
				acc.add(new LayeringProblem(o, "Removed Override where target cell contains source cell"));
			} else
				acc.add(new LayeringProblem(o, "Target cell contains source cell"));
		}

		else if (o.getTarget().equals(o.getSource())) {
			if (!reportOnly) {
				o.getSource().removeOverride(o);
				acc.add(new LayeringProblem(o, "Removed Override where source cell equals target cell"));
			} else
				acc.add(new LayeringProblem(o, "Source cell equals target cell"));
		}

		else if (o.isConsistent()) {
			// isConsistent marks an override that changes nothing, so it counts as redundant.
			if (!reportOnly) {
				o.getSource().removeOverride(o);
				acc.add(new LayeringProblem(o, "Removed Override where it was redundant"));
			} else
				acc.add(new LayeringProblem(o, "Override is redundant"));
		}
	}

}
