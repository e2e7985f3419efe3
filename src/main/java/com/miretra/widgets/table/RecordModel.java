package com.miretra.widgets.table;

/**
 * A table model with one record (row object) per row.
 */
public interface RecordModel {

  /**
   * The record shown in the given row.
   */
  Object getRow(int row);

  /**
   * The row showing the given record, or -1.
   */
  int indexOfRow(Object record);
}
