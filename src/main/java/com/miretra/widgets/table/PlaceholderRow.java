package com.miretra.widgets.table;

/**
 * A blank row that keeps a table from looking empty while it has no data.
 */
public final class PlaceholderRow {

  private PlaceholderRow() {
  }

  public static PlaceholderRow create() {
    return new PlaceholderRow();
  }

  @Override
  public String toString() {
    return "";
  }
}
