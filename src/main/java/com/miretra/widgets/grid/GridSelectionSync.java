package com.miretra.widgets.grid;

import com.miretra.seaview.browser.common.NavigationEmitter;
import com.miretra.widgets.graph.matrix.MatrixData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Reports the selected cell of a matrix grid as a selection: the entry of a diagonal cell, or the row and
 * column entries of any other cell.
 */
public class GridSelectionSync implements ChangeListener {

  private final NavigationEmitter emitter;
  private final MatrixGrid grid;

  public GridSelectionSync(NavigationEmitter emitter, MatrixGrid grid) {
    this.emitter = emitter;
    this.grid = grid;
    grid.addSelectionListener(this);
  }

  public void stateChanged(ChangeEvent e) {
    CellPosition cell = grid.getSelectedCell();
    MatrixData data = grid.getModel();
    List items = new ArrayList();
    if (cell != null && data != null) {
      items.add(data.entries[cell.row].element);
      if (cell.column != cell.row)
        items.add(data.entries[cell.column].element);
    }
    emitter.fireSelected(grid, items);
  }
}
