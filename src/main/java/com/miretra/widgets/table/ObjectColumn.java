package com.miretra.widgets.table;

/**
 * A column of an object table, sorted by its sort value.
 */
public abstract class ObjectColumn extends ColumnDescriptor {

  public void setHeader(String header) {
    setTitle(header);
  }

  /**
   * The key rows are sorted by; by default the comparable value of the row.
   */
  public Comparable getSortValue(Object row) {
    // Calls super directly, because getComparable is overridden to call this method and would
    // otherwise recurse.
    return super.getComparable(row);
  }

  @Override
  public Comparable getComparable(Object row) {
    return getSortValue(row);
  }
}
