package com.miretra.widgets.table;

/**
 * The last row of a metrics table, which shows totals instead of an item.
 */
public class TotalRow {

  private final String label;

  public TotalRow(String label) {
    this.label = label;
  }

  /**
   * The label is what a cell shows for this row.
   */
  @Override
  public String toString() {
    return label;
  }
}
