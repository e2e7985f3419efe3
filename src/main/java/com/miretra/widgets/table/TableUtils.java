package com.miretra.widgets.table;

import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Helpers for JTables.
 */
public final class TableUtils {

  private TableUtils() {
  }

  /**
   * Scrolls the table so that the given row is visible.
   */
  public static void scrollToRow(JTable table, int row) {
    // Rows out of range are ignored, and in an empty table that is every row.
    if (row < 0 || row >= table.getRowCount())
      return;
    Rectangle cell = table.getCellRect(row, 0, true);
    table.scrollRectToVisible(cell);
  }
}
