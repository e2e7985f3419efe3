package com.miretra.widgets.tables;

/**
 * A blank row of a list table.
 */
public final class EmptyRow {

  private EmptyRow() {
  }

  public static EmptyRow create() {
    return new EmptyRow();
  }

  @Override
  public String toString() {
    // Blank text, so a cell showing this row draws nothing.
    return "";
  }
}
