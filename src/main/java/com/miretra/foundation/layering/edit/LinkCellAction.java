/*
 * Moves a cell to a new place in the layered grids, using one of four strategies chosen by the
 * constructor. PairStrategy puts it into a new row between two adjacent rows, CellStrategy puts it
 * into a new first row inside an anchor cell's node, CellPairStrategy puts it between two adjacent
 * cells of a row, and HandleStrategy puts it into a new row appended to a grid. navigate calls the
 * strategy's link, which checks canLink again, moves the cell and then calls refresh to lay out
 * the connector and notify a LayeringRuntime model. getNextCell and getOwner report which cell
 * stays selected, depending on keepSource.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ElementNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.Layout;
import com.miretra.foundation.layering.runtime.LayeringRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkCellAction extends LayeringEntry {

  protected final Cell cell;
  /**
   * Equals cell in every constructor except the one that takes an anchor cell.
   */
  protected final Cell anchor;
  protected final AbstractGrid connector;
  final LinkStrategy strategy;
  /**
   * Defaults to false, so getNextCell and getOwner return null unless setKeepSource(true) is
   * called.
   */
  private boolean keepSource = false;

  /**
   * link returns the row the cell ends up in, or null when canLink fails. getKeepCell by default
   * keeps the moved cell itself.
   */
  private abstract class LinkStrategy {

    abstract boolean canLink();

    abstract LayerRow link();

    abstract Grid getLayer();

    /**
     * Which cell, if any, should be left selected.
     */
    Cell getKeepCell() {
      if (keepSource)
        return LinkCellAction.this.cell;
      else
        return null;
    }

  }

  /**
   * Places the cell between two rows; either row may be null for a drop at a boundary.
   */
  public LinkCellAction(Cell cell, LayerRow before, LayerRow after, AbstractGrid connector) {
    this.cell = cell;
    this.anchor = cell;
    this.connector = connector;

    strategy = new PairStrategy(before, after);
  }

  /**
   * Places the cell inside the anchor cell's node.
   */
  public LinkCellAction(Cell cell, Cell anchor, AbstractGrid connector) {
    this.cell = cell;
    this.anchor = anchor;
    this.connector = connector;

    strategy = new CellStrategy(anchor);
  }

  /**
   * Places the cell between two cells of one row; either cell may be null for a drop at a
   * boundary.
   */
  public LinkCellAction(Cell cell, Cell before, Cell after, AbstractGrid connector) {
    this.cell = cell;
    this.anchor = cell;
    this.connector = connector;

    strategy = new CellPairStrategy(before, after);
  }

  /**
   * Places the cell in a new row appended to the given grid.
   */
  public LinkCellAction(Cell cell, Grid handle, AbstractGrid connector) {
    this.cell = cell;
    this.anchor = cell;
    this.connector = connector;

    strategy = new HandleStrategy(handle);
  }

  @Override
  public boolean isNewEntry() {
    return true;
  }

  @Override
  public LayeringItem getOwner() {
    // Returns null when keepSource is false.
    return getNextCell();
  }

  @Override
  public Grid getModel() {
    // Uses the cell's current grid model, and falls back to the strategy's target when the cell is
    // not in a row. refresh calls this after the move, so at that point it resolves to the
    // destination's model.
    if (cell.getRow() != null && cell.getRow().getGrid() != null)
      return cell.getRow().getGrid().getModel();
    else
      return strategy.getLayer();
  }

  @Override
  public void navigate() {
    strategy.link();
  }

  public Cell getCell() {
    return cell;
  }

  /**
   * This is the cell which should be left selected.
   */
  public Cell getNextCell() {
    return strategy.getKeepCell();
  }

  /**
   * Whether the link can be applied, as decided by the strategy.
   */
  public boolean canApply() {
    return strategy.canLink();
  }

  public boolean isValid() {
    return canApply();
  }

  /**
   * Whether getNextCell returns a cell after linking.
   */
  public void setKeepSource(boolean keepSource) {
    this.keepSource = keepSource;
  }

  /**
   * link a cell to a handle.
   */
  private class HandleStrategy extends LinkStrategy {

    final Grid handle;

    HandleStrategy(Grid handle) {
      this.handle = handle;
    }

    @Override
    Grid getLayer() {
      return handle;
    }

    @Override
    boolean canLink() {
      // already related to this handle
      if (cell.isRelated(handle) || cell.isRelated(handle))
        return false;

      if (handle == null)
        return false;

      return true;
    }

    @Override
    LayerRow link() {

      // The old row is captured before the cell leaves it, so an emptied row can be found and
      // removed.
      LayerRow oldRow = cell.getRow();

      LayerRow row = null;

      if (!canLink())
        return row;

      // now move the cell
      if (oldRow != null) {
        oldRow.removeCell(cell);

        if (oldRow.getCellCount() == 0)
          oldRow.getGrid().removeRow(oldRow);
      }

      // link to a new row on the handle
      row = handle.addRow();
      // handle.addRow creates the row, and the cell becomes its first and only cell.
      row.addCell(0, cell);

      refresh();

      return row;
    }

  }

  /**
   * Links the cell as a sub-cell of the <code>anchor</code> cell.
   */
  private class CellStrategy extends LinkStrategy {

    final Cell other;

    CellStrategy(Cell other) {
      this.other = other;
    }

    @Override
    Grid getLayer() {
      if (other != null && other.getRow() != null && other.getRow().getGrid() != null)
        return other.getRow().getGrid().getModel();

      return null;
    }

    /**
     * Overrides the default so the anchor, not the moved cell, stays selected.
     */
    @Override
    Cell getKeepCell() {
      if (keepSource)
        return other;
      else
        return null;
    }

    /**
     * Rejects a missing anchor, an anchor that is already the parent, linking a cell to itself,
     * and a cell already related to the anchor.
     */
    @Override
    boolean canLink() {
      if (other == null)
        return false;

      if (cell.getParent() == other)
        return false;

      if (other == cell)
        return false;

      if (cell.isRelated(other))
        return false;

      return true;
    }

    @Override
    LayerRow link() {

      LayerRow oldRow = cell.getRow();

      LayerRow row = null;

      if (!canLink())
        return row;

      // only unhide the anchor if it is not wrapped
      if (!other.isWrapped())
        other.setHidden(false);

      ElementNode node = other.getNode();

      // If the anchor has no node, nothing is moved and null is returned, but refresh still runs.
      if (node != null) {

        // if the anchor is a container move to first line

        // now move the cell
        if (oldRow != null) {
          oldRow.removeCell(cell);

          if (oldRow.getCellCount() == 0)
            oldRow.getGrid().removeRow(oldRow);
        }

        // insertRow(0) puts the cell in a new first row of the anchor's node, ahead of any
        // existing rows.
        row = node.insertRow(0);
        row.addCell(0, cell);
      }

      refresh();

      return row;
    }
  }


  private class PairStrategy extends LinkStrategy {

    final LayerRow first;
    final LayerRow second;

    PairStrategy(LayerRow before, LayerRow after) {
      this.first = before;
      this.second = after;
    }

    @Override
    Grid getLayer() {
      if (first != null && first.getGrid() != null)
        return first.getGrid().getModel();
      if (second != null && second.getGrid() != null)
        return second.getGrid().getModel();

      return null;
    }

    /**
     * Example: rows at indexes 2 and 3 of the same grid pass, while 2 and 4, or rows from
     * different grids, fail. Moving the only cell of a row next to that same row is also rejected.
     */
    @Override
    boolean canLink() {
      // already related to this row
      if (cell.isRelated(first) || cell.isRelated(second))
        return false;


      if (first == null && second == null)
        return false;

      // dropping onto ourself
      if (cell.getRow() != null && cell.getRow().getCellCount() == 1 && (first == cell.getRow() || second == cell.getRow()))
        return false;

      // one sided boundary drops are ok

      if (first != null && second != null) {
        if (first.getGrid() != second.getGrid())
          return false;

        if (first.getRowIndex() + 1 != second.getRowIndex())
          return false;
      }

      return true;
    }

    @Override
    LayerRow link() {

      AbstractGrid layer = null;

      LayerRow oldRow = cell.getRow();

      int index = 0;
      LayerRow row = null;

      if (!canLink())
        return row;

      // When both rows are given, the second overwrites the first; for rows 2 and 3 both give
      // index 3.
      if (first != null) {
        layer = first.getGrid();
        index = first.getRowIndex() + 1;
      }

      if (second != null) {
        layer = second.getGrid();
        index = second.getRowIndex();
      }

      // now move the cell
      if (oldRow != null) {
        // The emptied old row is removed only after insertRow, so the index computed above is not
        // shifted by a removal in the same grid.
        oldRow.removeCell(cell);
      }

      row = layer.insertRow(index);
      row.addCell(0, cell);

      if (oldRow != null && oldRow.getCellCount() == 0)
        oldRow.getGrid().removeRow(oldRow);

      refresh();

      return row;
    }

  }

  private class CellPairStrategy extends LinkStrategy {

    final Cell before;
    final Cell after;

    CellPairStrategy(Cell before, Cell after) {
      this.before = before;
      this.after = after;
    }

    @Override
    Grid getLayer() {
      if (before != null && before.getRow() != null && before.getRow().getGrid() != null)
        return before.getRow().getGrid().getModel();
      if (after != null && after.getRow() != null && after.getRow().getGrid() != null)
        return after.getRow().getGrid().getModel();

      return null;
    }

    /**
     * Example: cells at positions 4 and 5 of one row pass; positions 4 and 6, or cells in
     * different rows, fail.
     */
    @Override
    boolean canLink() {
      // already related to this cell
      if (cell.isRelated(before) || cell.isRelated(after))
        return false;

      if (before == null && after == null)
        return false;

      // dropping onto ourself
      if (before == cell || after == cell)
        return false;

      // one sided boundary drops are ok

      if (before != null && after != null) {
        // always in same row
        if (before.getRow() != after.getRow())
          return false;

        // always adjacent
        if (before.getPosition() + 1 != after.getPosition())
          return false;
      }

      return true;
    }

    @Override
    LayerRow link() {
      LayerRow oldRow = cell.getRow();

      int index = 0;
      LayerRow row = null;

      if (!canLink())
        return row;

      // When both cells are given, the one after the gap wins; for positions 4 and 5 both give
      // index 5.
      if (before != null) {
        row = before.getRow();
        index = before.getPosition() + 1;
      }

      if (after != null) {
        row = after.getRow();
        index = after.getPosition();
      }

      // now move the cell

      // tricky case of moving it right 1
      if (oldRow != null && oldRow == row && index > cell.getPosition())
        index -= 1;

      if (oldRow != null)
        oldRow.removeCell(cell);

      // add it to the new row
      row.addCell(index, cell);

      // The check runs after the insert, so when the cell stays in the same row that row is not
      // empty and is kept.
      if (oldRow != null && oldRow.getCellCount() == 0)
        oldRow.getGrid().removeRow(oldRow);

      refresh();

      return row;
    }
  }

  /**
   * Lays out the connector around the cell's node when a connector is set, then notifies the model
   * obtained from getModel if it is a LayeringRuntime.
   */
  private void refresh() {
    if (connector != null)
      Layout.applyLayout(connector, cell.getNode(), new HashMap());

    List layers = new ArrayList();

    if (getModel().getLayeringModel() instanceof LayeringRuntime)
      ((LayeringRuntime) getModel().getLayeringModel()).notifyChanged(getModel());

    if (layers.size() > 0) {

      for (int i = 0; i < layers.size(); i++) {
      }
    }
  }

}
