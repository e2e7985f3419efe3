package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * A grid of rows of cells, where a cell may hold a nested grid; queries walk rows then cells in
 * order and descend into nested grids when asked.
 */
public abstract class AbstractGrid extends LayeringItem {

  /**
   * Holds LayerRow objects only; getRow casts each element.
   */
  protected final List rows = new ArrayList();

  public abstract Grid getModel();

  /** The top grid this grid belongs to; the same as getModel. */
  public Grid getMapNode() {
    return getModel();
  }
  /**
   * Drops the rows without disposing them; reset disposes them first.
   */
  public final void clearRows() {
    rows.clear();
  }

  /** Drops the rows (and so the cells) so that cells can be laid out again; the same as clearRows. */
  public final void clearCells() {
    clearRows();
  }

  // rows *****************************************************
  public final int getRowCount() {
    return rows.size();
  }
  /** All cells, including those of nested grids; the same as getCells(true). */
  public final List getCells() {
    return getCells(true);
  }

  /** The rows, top first (read only). */
  public final List getRows() {
    // An unmodifiable view, so later row changes show through it.
    return java.util.Collections.unmodifiableList(rows);
  }

  /** The number of cells in the grid and the grids inside it. */
  public final int getCellCount() {
    // Counts disabled cells and the cells of nested grids too.
    return getAllCells().size();
  }

  public final LayerRow getRow(int i) {
    // Throws IndexOutOfBoundsException outside 0 to getRowCount() - 1.
    return (LayerRow) rows.get(i);
  }
  public final int indexOfRow(LayerRow row) {
    // Gives -1 when the row is not directly in this grid; nested grids are not searched.
    return rows.indexOf(row);
  }
  public final void removeRow(LayerRow row) {
    // The row is matched by equals and is not disposed.
    rows.remove(row);
  }

  /**
   * Removes all rows from the collection without discarding them.
   */
  public final void removeAllRows() {
    rows.clear();
  }

  /**
   * Returns enabled and disabled cells, including those of nested grids.
   */
  public final List getAllCells() {
    return getCells(true);
  }

  /**
   * Returns all cells - equivalent to {@link #getCellList getCellList(recursive,false)}
   */
  public final List getCells(boolean recursive) {
    return getCellList(recursive, false);
  }

  /**
   * Returns the cells of this grid, optionally including nested layering models.
   * 
   * @param recursive
   *          specifies whether nested models should be included
   * @param enabledOnly
   *          specifies whether the cells should be filtered based on the enabled flag
   */
  public final List getCellList(boolean recursive, boolean enabledOnly) {
    // Never null; the cast holds because collectCells always builds an ArrayList.
    return (List) collectCells(recursive, enabledOnly, false);
  }

  /**
   * Returns the cells in this model, or the values of their patterns when asValueObjects is set.
   */
  public final Object collectCells(boolean recursive, boolean enabledOnly, boolean asValueObjects) {

    ArrayList cells = new ArrayList();

    for (int r = 0; r < getRowCount(); r++) {
      LayerRow row = getRow(r);
      for (int c = 0; c < row.getCellCount(); c++) {
        Cell cell = row.getCell(c);

        // Equivalent to !enabledOnly || cell.isEnabled().
        if (enabledOnly && cell.isEnabled() || !enabledOnly) {
          if (asValueObjects) {
            // With asValueObjects, cells without a pattern or pattern value contribute nothing, so
            // the list may be shorter than the cell count.
            if (cell.getPattern() != null && cell.getPattern().getValue() != null)
              cells.add(cell.getPattern().getValue());
          } else {
            cells.add(cell);
          }
        }
        // Nested cells are added after their parent cell and are searched even when the parent is
        // disabled.
        if (recursive && cell.hasNestedGrid())
          cells.addAll((List) cell.getNestedGrid().collectCells(recursive, enabledOnly, asValueObjects));
      }
    }

    return cells;

  }

  /**
   * Returns the enabled cells of this grid and its nested grids that are marked or selected.
   */
  public final List getSelectedCells() {
    List selected = new ArrayList();
    // Nested grids of disabled cells are still searched, but only their enabled cells are kept.
    List cells = getCellList(true, true);
    for (Iterator i = cells.iterator(); i.hasNext();) {
      Cell cell = (Cell) i.next();
      if (cell.isMarked() || cell.isSelected())
        selected.add(cell);
    }
    return selected;
  }

  /**
   * Returns the marked cells of this grid and its nested grids; when the flag is set only enabled
   * cells are considered.
   */
  public final List getMarkedCells(boolean recursive) {
    List marked = new ArrayList();
    List cells = null;
    // Both branches include nested grids; the flag only decides whether disabled cells are
    // skipped.
    if (recursive)
      cells = getCellList(true, true);
    else
      cells = getCellList(true, false);
    for (Iterator i = cells.iterator(); i.hasNext();) {
      Cell cell = (Cell) i.next();
      if (cell.isMarked())
        marked.add(cell);
    }
    return marked;
  }

  /**
   * Returns all overrides contained in this model
   */
  public final List getAllOverrides() {

    ArrayList overrides = new ArrayList();

    // Includes nested and disabled cells; overrides keep cell order, then each cell's iterator
    // order.
    List cells = getAllCells();
    for (int i = 0; i < cells.size(); i++) {
      Cell cell = (Cell) cells.get(i);
      Iterator it = cell.overrideIterator();
      while (it.hasNext())
        overrides.add(it.next());
    }

    return overrides;

  }

  public final LayerRow addRow() {
    // Appends at the end, through the model's factory as in insertRow.
    return insertRow(rows.size());
  }

  /**
   * The row is created through the owning model's factory before insertion; index follows List.add
   * bounds, 0 to getRowCount().
   */
  public final LayerRow insertRow(int index) {
    LayerRow row = getModel().getLayeringModel().createRow(this);
    rows.add(index, row);
    return row;
  }

  // cells ******************************************************

  public final Cell addCell() {
    // Always creates a new row holding just this cell.
    return addRow().addCell();
  }

  /**
   * Rows are disposed before the list is cleared, unlike clearRows and removeAllRows.
   */
  public void reset() {
    for (int i = 0; i < getRowCount(); i++)
      getRow(i).dispose();
    rows.clear();
  }

  /**
   * Returns whether this grid contains a marked cell, optionally searching nested grids.
   */
  public final boolean hasLockedCells(boolean recursive) {
    // Despite the name, a cell counts as locked when it is marked.
    for (int i = 0; i < getRowCount(); i++) {
      LayerRow row = getRow(i);
      for (int j = 0; j < row.getCellCount(); j++) {
        Cell cell = row.getCell(j);
        if (cell.isMarked())
          return true;
        // The flag only controls descent; marked cells count whether enabled or not.
        if (cell.hasNestedGrid() && recursive && cell.getNestedGrid().hasLockedCells(recursive))
          return true;
      }
    }
    return false;
  }

  // Recursive contains going downwards
  protected final boolean containsElement(LayeringItem item, boolean hierarchically) {
    // The grid itself counts as contained.
    if (this == item)
      return true;

    for (int i = 0; i < getRowCount(); i++) {
      LayerRow row = getRow(i);
      if (row == item)
        return true;
      for (int j = 0; j < row.getCellCount(); j++) {
        Cell cell = row.getCell(j);
        if (cell == item)
          return true;
        // Identity comparison throughout; equal but distinct items are not found.
        if (cell.hasNestedGrid() && hierarchically && cell.getNestedGrid().containsElement(item, hierarchically))
          return true;
      }
    }
    return false;
  }

  /**
   * Returns whether this grid contains a valid cell that satisfies the conditions specified.
   * 
   * @param hierarchically
   *          whether sub-grids be interrogated
   * @param name
   *          if <code>null</code> any cell satisfies, otherwise the cell's label must equal it
   * @param enabled
   *          whether a matching cell should be enabled
   */
  public final boolean hasMatchingCell(boolean hierarchically, String name, boolean enabled) {
    for (int i = 0; i < getRowCount(); i++) {
      LayerRow row = getRow(i);
      for (int j = 0; j < row.getCellCount(); j++) {
        Cell cell = row.getCell(j);
        // A nested grid is still searched when its parent cell is invalid, disabled or does not
        // match.
        if (cell.isValid() && (!enabled || cell.isEnabled())
            && (name == null || cell.getLabel().equals(name)))
          return true;
        if (cell.hasNestedGrid() && hierarchically && cell.getNestedGrid().hasMatchingCell(hierarchically, name, enabled))
          return true;
      }
    }
    return false;
  }

  /**
   * Matches the qualified name, not the label; the first match in row then cell order wins, and
   * null means none.
   */
  protected final Cell findCellByName(String name) {

    for (int i = 0; i < getRowCount(); i++) {
      LayerRow row = getRow(i);
      for (int j = 0; j < row.getCellCount(); j++) {
        Cell cell = row.getCell(j);
        // A cell whose own name matches wins over its nested cells; a nested grid is searched only
        // when the parent name does not match.
        if (cell.getQualifiedName().equals(name))
          return cell;
        else if (cell.hasNestedGrid()) {
          Cell nestedCell = cell.getNestedGrid().findCellByName(name);
          if (nestedCell != null)
            return nestedCell;
        }
      }
    }

    return null;

  }

  /**
   * Appends one row per "row" child, in document order, after any rows already present.
   */
  protected void loadRows(Element input) {
    for (Iterator it = input.getChildren("row").iterator(); it.hasNext();)
      addRow().fromXml((Element) it.next());
  }

  @java.lang.Override
  public Element toXml(int detail) {
    Element e = new Element("grid");
    // Rows go straight into the element's live child list, in row order, each built with the same
    // detail.
    List rowList = e.getChildren();

    for (int i = 0; i < getRowCount(); i++)
      rowList.add(getRow(i).toXml(detail));

    return e;
  }

  /**
   * With forMarking set, only the excluded cell changes; all other cells keep their enabled state.
   */
  public void setCellEnabled(Cell cellToExclude, boolean includeAll, boolean forMarking) {
    setCellEnabledIn(this, cellToExclude, includeAll, forMarking);
  }

  private static void setCellEnabledIn(AbstractGrid grid, Cell cellToExclude, boolean all,
      boolean forMarking) {

    for (int r = 0; r < grid.getRowCount(); r++) {
      LayerRow row = grid.getRow(r);
      for (int c = 0; c < row.getCellCount(); c++) {
        Cell cell = row.getCell(c);

        // A plain excluded cell forces all to true, so it stays enabled; an excluded cell with a
        // nested grid takes the passed value and hands it down to its children.
        boolean enabled = true; // false to disable or true to enable the input cell
        if (cell == cellToExclude) {
          // Setting all here also reaches the later cells of this grid, whose nested grids then
          // recurse with true.
          if (!all && !cell.hasNestedGrid())
            all = true;
          enabled = all;
          cell.setDisabled(!enabled);
          if (!cell.isValid() && enabled)
            cell.clearInvalid(); // enabled again, remove any invalids
          if (cell.hasNestedGrid())
            setCellEnabledIn(cell.getNestedGrid(), cellToExclude, enabled, forMarking);
        } else {
          if (!forMarking) {
            // A non-excluded cell is disabled only when it has a nested grid containing the
            // excluded cell at any depth; leaf cells are always re-enabled.
            if (cellToExclude != null && cell.hasNestedGrid())
              enabled = !cell.getNestedGrid().containsElement(cellToExclude, true);
            else
              enabled = true;
            if (!enabled && !cell.hasNestedGrid())
              enabled = true;
            // Example: a cell whose nested grid holds the excluded cell two levels down is
            // disabled, while its leaf siblings are enabled.
            cell.setDisabled(!enabled);
            if (!cell.isValid() && enabled)
              cell.clearInvalid(); // enabled again, remove any invalids
          }
          // Recursion passes the caller's all, not this cell's state, so nesting under a disabled
          // parent does not by itself disable children.
          if (cell.hasNestedGrid())
            setCellEnabledIn(cell.getNestedGrid(), cellToExclude, all, forMarking);
        }
      }
    }
  }

  /**
   * Set version of setCellEnabled with the same rules per cell; the set must not be null, since
   * contains is called before the null check.
   */
  public void setCellsEnabled(Set cellsToExcludes, boolean includeAll, boolean forMarking) {
    setCellsEnabledIn(this, cellsToExcludes, includeAll, forMarking);
  }

  private static void setCellsEnabledIn(AbstractGrid grid, Set cellsToExclude, boolean all,
      boolean forMarking) {

    for (int r = 0; r < grid.getRowCount(); r++) {
      LayerRow row = grid.getRow(r);
      for (int c = 0; c < row.getCellCount(); c++) {
        Cell cell = row.getCell(c);

        boolean enabled = true; // false to disable or true to enable the input cell
        // Membership here goes by the set's equals and hashCode, while anyContained compares by
        // identity.
        if (cellsToExclude.contains(cell)) {
          if (!all && !cell.hasNestedGrid())
            all = true;
          enabled = all;
          cell.setDisabled(!enabled);
          if (!cell.isValid() && enabled)
            cell.clearInvalid(); // enabled again, remove any invalids
          if (cell.hasNestedGrid())
            setCellsEnabledIn(cell.getNestedGrid(), cellsToExclude, enabled, forMarking);
        } else {
          if (!forMarking) {
            // A nested-grid cell is disabled when any excluded cell lies at any depth below it.
            if (cellsToExclude != null && cell.hasNestedGrid())
              enabled = !anyContained(cell.getNestedGrid(), cellsToExclude);
            else
              enabled = true;
            if (!enabled && !cell.hasNestedGrid())
              enabled = true;
            cell.setDisabled(!enabled);
            if (!cell.isValid() && enabled)
              cell.clearInvalid(); // enabled again, remove any invalids
          }
          if (cell.hasNestedGrid())
            setCellsEnabledIn(cell.getNestedGrid(), cellsToExclude, all, forMarking);
        }
      }
    }
  }

  /**
   * Stops at the first excluded cell found below sub; an empty set gives false.
   */
  private static boolean anyContained(ElementNode sub, Set cellsToExclude) {
    for (Iterator iter = cellsToExclude.iterator(); iter.hasNext();) {
      Cell cell = (Cell) iter.next();
      if (sub.containsElement(cell, true))
        return true;
    }
    return false;
  }

}
