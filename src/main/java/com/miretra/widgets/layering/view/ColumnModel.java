/*
 * Builds the columns of a grid once, in the constructor. Column c collects position c of every
 * row, from top to bottom, each wrapped as a Position that draws nothing and reports no selection,
 * highlight or mark. There are as many columns as the longest row has cells. A shorter row adds an
 * empty Position only when keepEmpty is set and is otherwise skipped, so columns may differ in
 * length. The layout context is only kept to be handed back.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.widgets.layering.LayeringCell;
import com.miretra.widgets.layering.LayeringColumn;
import com.miretra.widgets.layering.LayeringEdge;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a layering grid arranged in columns (position i of every row), without drawing them. Rows
 * shorter than a column give an empty position there when empty positions are kept.
 */
public class ColumnModel {

  /**
   * A position of the grid: a cell, or none.
   */
  private static class Position implements LayeringCell {
    private final Cell cell;

    Position(Cell cell) {
      this.cell = cell;
    }

    public Cell getUnit() {
      return cell;
    }

    public Object getModel() {
      return cell;
    }

    public LayeringCell getParentCell() {
      return null;
    }

    public boolean isSelected() {
      return false;
    }

    public boolean isHighlighted() {
      return false;
    }

    public boolean isMarked() {
      return false;
    }

    public boolean isFocused() {
      return false;
    }

    public boolean isInHighlight() {
      return false;
    }

    public boolean hasChildHighlight() {
      return false;
    }

    /**
     * An empty position is never fixed; a filled one follows its cell.
     */
    public boolean isFixed() {
      return cell != null && cell.isFixed();
    }

    public void addOverride(LayeringEdge edge) {
      throw new UnsupportedOperationException("A grid position is not drawn, so it has no override edges");
    }

    public int getCellWidth() {
      return 0;
    }

    public int getCellHeight() {
      return 0;
    }

    /**
     * Bounds are ignored because a position is never drawn.
     */
    public void applyBounds(Rectangle bounds) {
    }
  }

  private final LayoutContext layout;
  private final List<LayeringColumn> columns = new ArrayList<LayeringColumn>();

  public ColumnModel(LayoutContext layout, AbstractGrid grid, boolean keepEmpty) {
    this.layout = layout;
    // For example, rows of 3, 1 and 2 cells give width 3. Column 1 then holds the cells of rows 0
    // and 2, with an empty position between them for row 1 when keepEmpty is set. A grid with no
    // rows gives no columns.
    int width = 0;
    for (int r = 0; r < grid.getRowCount(); r++)
      width = Math.max(width, grid.getRow(r).cellCount());
    for (int c = 0; c < width; c++) {
      LayeringColumn column = new LayeringColumn();
      for (int r = 0; r < grid.getRowCount(); r++) {
        LayerRow row = grid.getRow(r);
        if (c < row.cellCount())
          column.add(new Position(row.getCell(c)));
        else if (keepEmpty)
          column.add(new Position(null));
      }
      columns.add(column);
    }
  }

  public LayoutContext getLayout() {
    return layout;
  }

  public List<LayeringColumn> getColumns() {
    return columns;
  }
}
