/*
 * Holds a private list of row objects and a list of ColumnDescriptors and serves them to a JTable:
 * the value of a cell is the column's value of the row object at that index. setRows copies the
 * given list, and when a sort column is set, that copy is reordered right away. Rows are reordered
 * either by the column's own order or by comparing the column's comparables, and the result is
 * reversed for descending order. Changes to the rows or the sort state fire a data change so that
 * views repaint; adding or removing a column fires a structure change.
 */
package com.miretra.widgets.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table of row objects whose columns are ColumnDescriptors; when sortable, rows can be sorted by a column.
 */
public class RowTableModel extends AbstractTableModel implements RecordModel {

  private final List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
  private List rows = new ArrayList();
  private boolean sortable;
  /**
   * Index into columns, or -1 when unsorted; removeColumn shifts it so that it keeps pointing at
   * the same descriptor.
   */
  private int sortColumn = -1;
  private boolean ascending = true;

  public RowTableModel(boolean sortable) {
    this.sortable = sortable;
  }

  public void addColumn(ColumnDescriptor column) {
    columns.add(column);
    fireTableStructureChanged();
  }

  public void removeColumn(ColumnDescriptor column) {
    int i = columns.indexOf(column);
    if (i >= 0) {
      columns.remove(i);
      // Removing the sorted column turns sorting off, and the rows keep their current order.
      // Removing a column before it moves the index down: if the rows are sorted by column 3 and
      // column 1 is removed, the index becomes 2.
      if (sortColumn == i)
        sortColumn = -1;
      else if (sortColumn > i)
        sortColumn--;
      fireTableStructureChanged();
    }
  }

  /**
   * The number of row objects.
   */
  public int getItemCount() {
    return rows.size();
  }

  public ColumnDescriptor getColumnDef(int column) {
    return columns.get(column);
  }

  public void setSortable(boolean sortable) {
    this.sortable = sortable;
  }

  public boolean isSortable() {
    return sortable;
  }

  public void setRows(List rows) {
    // The copy keeps later changes to the caller's list out of the model and lets sort reorder
    // freely; null gives an empty list, which clear relies on.
    this.rows = rows == null ? new ArrayList() : new ArrayList(rows);
    if (sortColumn >= 0)
      sort();
    fireTableDataChanged();
  }

  public void setItems(List items) {
    setRows(items);
  }

  public List getRows() {
    // A read-only view of the current list, not a copy.
    return Collections.unmodifiableList(rows);
  }

  public void clear() {
    setRows(null);
  }

  public void clearItems() {
    clear();
  }

  public ColumnDescriptor getColumn(int column) {
    return getColumnDef(column);
  }

  /**
   * Sorts by the given column from now on, in the current direction.
   */
  public void setSortColumn(int column) {
    // Unlike sortBy, this ignores isSortable and the column's sort options; an index out of range
    // is stored, but sort leaves the rows as they are.
    sortColumn = column;
    sort();
    fireTableDataChanged();
  }

  public void setSortDescending(boolean descending) {
    ascending = !descending;
    if (sortColumn >= 0) {
      sort();
      fireTableDataChanged();
    }
  }

  /**
   * Sorts by the given column, descending if asked.
   */
  public void setSorting(boolean descending, int column) {
    ascending = !descending;
    setSortColumn(column);
  }

  public Object getRowObject(int row) {
    // An out-of-range row gives null here, while getValueAt indexes the list directly.
    return row >= 0 && row < rows.size() ? rows.get(row) : null;
  }

  public Object getRow(int row) {
    return getRowObject(row);
  }

  public int indexOfRow(Object record) {
    return rows.indexOf(record);
  }

  /**
   * Sorts by the given column, reversing the order when it is already sorted by it, else in the column's own first direction.
   */
  public void sortBy(int column) {
    if (!sortable || !columns.get(column).getSortOptions().isSortable())
      return;
    // Example: if the rows are sorted ascending by column 2, sorting by column 2 again makes the
    // order descending, while sorting by column 0 starts in column 0's own direction.
    ascending = column == sortColumn ? !ascending : columns.get(column).getSortOptions().isAscending();
    sortColumn = column;
    sort();
    fireTableDataChanged();
  }

  private void sort() {
    // Both -1 (unsorted) and an index past the current columns leave the rows unchanged.
    if (sortColumn < 0 || sortColumn >= columns.size())
      return;
    final ColumnDescriptor c = columns.get(sortColumn);
    if (c.getOrder() != null) {
      // The column's result is copied into a new ArrayList, so the reverse below can change it.
      rows = new ArrayList(c.getOrder().sort(rows));
    } else {
      Collections.sort(rows, new Comparator() {
        public int compare(Object a, Object b) {
          Comparable x = c.getComparable(a), y = c.getComparable(b);
          // When sorting ascending, a null comparable sorts after all values and two nulls are
          // equal; because descending order reverses the whole list, nulls then come first.
          if (x == null || y == null)
            return x == y ? 0 : x == null ? 1 : -1;
          return x.compareTo(y);
        }
      });
    }
    // Descending order is the ascending result reversed, so rows that compare equal also swap
    // their relative order.
    if (!ascending)
      Collections.reverse(rows);
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return columns.size();
  }

  @Override
  public String getColumnName(int column) {
    return columns.get(column).getTitle();
  }

  @Override
  public Class getColumnClass(int column) {
    return columns.get(column).getColumnClass();
  }

  public Object getValueAt(int row, int column) {
    return columns.get(column).getValue(rows.get(row));
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return columns.get(column).isEditable();
  }
}
