package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;

import edu.umd.cs.piccolo.PCanvas;

import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Renames a cell, either to a given name or through an in-place editor over the cell.
 */
public class RenameCellOp extends LayeringEntry {

  public final Cell cell;
  public final String newName;
  private final CellTextEditor editor;

  public RenameCellOp(Cell cell, String newName) {
    this.cell = cell;
    this.newName = newName;
    this.editor = null;
  }

  /** Opens an editor over the cell's bounds; the name typed is committed on Enter. */
  public RenameCellOp(Container host, Grid grid, EditTarget cell, Point location, Rectangle bounds, Font font,
      PCanvas canvas) {
    // The edit target itself is the cell that gets renamed.
    this.cell = cell;
    this.newName = null;
    this.editor = new CellTextEditor(host, grid, cell, location, bounds, false, canvas);
  }

  @java.lang.Override
  public boolean isNewEntry() {
    // Only a rename to a given name counts as a new entry; the editor form does not.
    return editor == null;
  }

  @java.lang.Override
  public LayeringItem getOwner() {
    return cell;
  }

  @java.lang.Override
  public Grid getModel() {
    // Null while the cell is not in a row.
    return cell.getRow() != null ? cell.getRow().getGrid().getModel() : null;
  }

  @java.lang.Override
  public void navigate() {
    // With an editor, the new name is whatever is typed there.
    if (editor != null)
      editor.navigate();
    else
      cell.setName(newName);
  }
}
