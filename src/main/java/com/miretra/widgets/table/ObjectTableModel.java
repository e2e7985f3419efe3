package com.miretra.widgets.table;

/**
 * A row table whose rows are arbitrary objects shown through ObjectColumns.
 */
public class ObjectTableModel extends RowTableModel {

  public ObjectTableModel(boolean sortable) {
    super(sortable);
  }

  /**
   * The number of row objects.
   */
  public int getObjectCount() {
    // The same as the row count, since every row holds one object.
    return getRowCount();
  }
}
