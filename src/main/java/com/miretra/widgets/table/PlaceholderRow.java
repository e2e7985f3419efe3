package com.miretra.widgets.table;

/**
 * A blank row that keeps a table from looking empty while it has no data; as a message row it
 * is not counted as an item.
 */
public final class PlaceholderRow extends MessageRow {

  /**
   * The message is always empty. The constructor is private, so create() is the only way to get an
   * instance.
   */
  private PlaceholderRow() {
    super("");
  }

  public static PlaceholderRow create() {
    return new PlaceholderRow();
  }
}
