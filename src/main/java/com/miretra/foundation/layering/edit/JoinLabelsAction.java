/*
 * For each Cell among the action's cells, merges the cell's spec into its parent's label and then
 * releases the cell through releaseCell. Entries that are not Cells are ignored.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.Iterator;

public class JoinLabelsAction extends CellsAction {

  public JoinLabelsAction(Cell cell) {
    super(cell);
  }

  public JoinLabelsAction(com.miretra.foundation.layering.Override override) {
    super(override);
  }

  public JoinLabelsAction(Collection cells) {
    super(cells);
  }

  @Override
  public void navigate() {
    for (Iterator i = this.cells.iterator(); i.hasNext(); ) {
      Object o = i.next();

      if (o instanceof Cell) {
        Cell cell = (Cell) o;

        Cell parent = cell.getParent();

        // Fixed cells and cells without a parent are skipped and keep their own label.
        if (cell.isFixed() || parent == null)
          continue;

        // Example: parent text "A" and cell spec "B" give the pattern "A,B"; if the parent's text
        // is null or blank, the parent takes the cell's spec directly.
        String text = null;

        // collect the text on any existing label
        if (parent.getSpec() != null)
          text = parent.getSpec().toString();

        // if parent has an existing name, add to it
        if (text != null && text.trim().length() > 0)
          parent.setPattern(text + "," + cell.getSpec());
        else
          parent.setSpec(cell.getSpec());

        // Release runs only after the merge, so the parent already carries the cell's text.
        releaseCell(cell);
      }
    }
  }

}
