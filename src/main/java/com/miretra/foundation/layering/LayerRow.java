package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * One row (layer) of a grid, holding its cells from left to right.
 */
public class LayerRow extends LayeringItem {

  protected final AbstractGrid grid;

  /** The cells of this row, in order. */
  protected final List items = new ArrayList();

  public LayerRow(AbstractGrid grid) {
    this.grid = grid;
  }

  public final AbstractGrid getGrid() {
    return grid;
  }

  public final AbstractGrid getLayer() {
    return grid;
  }

  /** The grid this row belongs to; cells of one grid share a scope. */
  public final AbstractGrid getScope() {
    return getGrid();
  }

  public final AbstractGrid getOwner() {
    return grid;
  }

  /** Index of this row within its grid. */
  public final int getIndex() {
    // -1 when the row has no grid or is not among the grid's rows.
    return grid != null ? grid.indexOfRow(this) : -1;
  }

  public final int getRowIndex() {
    return getIndex();
  }

  /** The level of this row counted from the bottom row of its grid (0). */
  public final int getRank() {
    // The bottom row has rank 0. Example: in a grid of 3 rows, index 0 has rank 2 and index 2 has
    // rank 0.
    return grid != null ? grid.getRowCount() - 1 - getIndex() : 0;
  }

  public int getItemCount() {
    return items.size();
  }

  protected final Object itemAt(int i) {
    return items.get(i);
  }

  public final int getCellCount() {
    return items.size();
  }

  public final int cellCount() {
    return items.size();
  }

  public final Cell getCell(int i) {
    return (Cell) items.get(i);
  }

  public final int indexOfCell(Cell cell) {
    return items.indexOf(cell);
  }

  public final List getCells() {
    // Returns a copy; changing it does not change the row.
    return new ArrayList(items);
  }

  /** Adds a new cell, made by the model's factory, at the end of the row. */
  public final Cell addCell() {
    // The cell comes from the layering model's factory, which is given this row.
    Cell c = grid.getModel().getLayeringModel().createCell(this);
    items.add(c);
    return c;
  }

  public final Cell createCell() {
    return addCell();
  }

  public final void insertCell(int index, Cell cell) {
    addCell(index, cell);
  }

  /** Places an existing cell at the given position of this row. */
  public final void addCell(int index, Cell cell) {
    // Sets the back reference but does not remove the cell from its previous row. Take it out of
    // that row first, or it sits in both.
    cell.row = this;
    items.add(index, cell);
  }

  /** Takes the cell out of this row; the cell keeps its row reference until it is placed again. */
  public final void removeCell(Cell cell) {
    items.remove(cell);
  }

  /** Disposes every cell and empties the row. */
  public void dispose() {
    // Each cell drops its overrides and resets its nested grid before the list is emptied.
    for (Iterator i = items.iterator(); i.hasNext();)
      ((Cell) i.next()).dispose();
    items.clear();
  }

  public void fromXml(Element e) {
    // Loaded cells are appended, in document order, after any cells the row already holds.
    for (Iterator i = e.getChildren(CELL_TAG).iterator(); i.hasNext();)
      addCell().fromXml((Element) i.next());
  }

  @java.lang.Override
  public Element toXml(int flags) {
    Element e = new Element(ROW_TAG);
    for (int i = 0; i < getCellCount(); i++)
      e.getChildren().add(getCell(i).toXml(flags));
    return e;
  }

  @java.lang.Override
  public String toString() {
    return "Row " + getIndex();
  }
}
