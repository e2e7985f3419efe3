package com.miretra.widgets.table;

/**
 * A row that stands for several other rows (e.g. "12 more items"); columns show their aggregate value for it.
 */
public class AggregateCell {

  private final String label;

  public AggregateCell(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    // The label is what the table shows for this row.
    return label;
  }
}
