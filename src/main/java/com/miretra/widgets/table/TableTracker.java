package com.miretra.widgets.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Tracks the row under the mouse and keeps it in the table's "rolloverRow" client property (-1 when none), so
 * renderers can highlight it.
 */
public class TableTracker extends MouseAdapter {

  public static final String ROLLOVER_ROW = "rolloverRow";

  private final JTable table;

  public TableTracker(JTable table) {
    this.table = table;
    // Starts at -1, so renderers find a value before the mouse first moves.
    table.putClientProperty(ROLLOVER_ROW, Integer.valueOf(-1));
    table.addMouseListener(this);
    table.addMouseMotionListener(this);
  }

  private void setRow(int row) {
    Object old = table.getClientProperty(ROLLOVER_ROW);
    // Repaints only when the row really changes, not on every mouse move within one row.
    if (!Integer.valueOf(row).equals(old)) {
      table.putClientProperty(ROLLOVER_ROW, Integer.valueOf(row));
      table.repaint();
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // rowAtPoint gives -1 below the last row, which clears the highlight.
    setRow(table.rowAtPoint(e.getPoint()));
  }

  @Override
  public void mouseExited(MouseEvent e) {
    setRow(-1);
  }
}
