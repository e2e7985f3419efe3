package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.ElementNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayeringModel;

import java.util.List;
import java.util.Map;

/**
 * Copies diagrams between layering models and tidies the rows of a grid after cells were moved.
 */
public final class Layout {

  private Layout() {
  }

  /**
   * Adds a copy of the start grid to the model.
   *
   * @param reverseMap receives each new cell mapped to the cell it was copied from
   */
  public static Grid createFrom(Grid start, LayeringModel model, Map reverseMap) {
    // The new cells are paired with the old ones by their position in getAllCells, so both lists
    // must come out in the same order.
    Grid g = model.loadGrid(true, start.toXml(0));
    g.copyFrom(start);
    // For example a start grid named "Core" gets a name formed from "Core copy " that uniqueName
    // keeps distinct.
    g.setName(model.uniqueName(start.getName() + " copy "));
    List from = start.getAllCells(), to = g.getAllCells();
    // Pairs only as many cells as the shorter list holds; any extra cells stay unmapped.
    for (int i = 0; i < Math.min(from.size(), to.size()); i++)
      reverseMap.put(to.get(i), from.get(i));
    return g;
  }

  /** Replaces the grids of the target model by copies of those of the source model. */
  public static void copy(LayeringModel source, LayeringModel target) {
    target.clearModels(false);
    for (int i = 0; i < source.getGridCount(); i++) {
      Grid g = target.loadGrid(true, source.getGrid(i).toXml(0));
      g.copyFrom(source.getGrid(i));
    }
  }

  /** Drops the rows left empty in the connecting grid and in the moved cell's nested grid. */
  public static void applyLayout(AbstractGrid connector, ElementNode node, Map done) {
    removeEmptyRows(connector, done);
    if (node != null)
      removeEmptyRows(node, done);
  }

  private static void removeEmptyRows(AbstractGrid grid, Map done) {
    // done records the grids already tidied, so a grid reached by both calls is tidied only once.
    if (done.put(grid, grid) != null)
      return;
    // Walks backwards so that removing a row does not shift the rows still to be checked.
    for (int i = grid.getRowCount() - 1; i >= 0; i--)
      if (grid.getRow(i).getCellCount() == 0)
        grid.removeRow(grid.getRow(i));
  }
}
