/*
 * Each row is one property: column 0 shows its name, column 1 its raw value, and only column 1 of
 * an editable property takes edits. Properties are only appended, each append firing an insert
 * event for the new last row.
 */
package com.miretra.widgets.properties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A two-column property sheet (name, value). An edit that the property accepts is stored and passed to the change
 * handler.
 */
public class PropertyTableModel extends AbstractTableModel {

  private final List<PropertyProxy> properties = new ArrayList<PropertyProxy>();
  private PropertyChangeHandler changeHandler;

  public void addProperty(PropertyProxy property) {
    properties.add(property);
    fireTableRowsInserted(properties.size() - 1, properties.size() - 1);
  }

  public PropertyProxy getProperty(int row) {
    return properties.get(row);
  }

  public void setChangeHandler(PropertyChangeHandler handler) {
    this.changeHandler = handler;
  }

  public int getRowCount() {
    return properties.size();
  }

  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int column) {
    return column == 0 ? "Property" : "Value";
  }

  public Object getValueAt(int row, int column) {
    PropertyProxy p = properties.get(row);
    return column == 0 ? p.getName() : p.getValue();
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return column == 1 && properties.get(row).isEditable();
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    PropertyProxy p = properties.get(row);
    // An edit the property rejects is dropped with no table event and no handler call.
    if (column != 1 || !p.validateValue(value, true))
      return;
    p.setValue(value);
    fireTableCellUpdated(row, column);
    // Passes the value as stored, not as typed: an OptionProperty edited to "yes" reports
    // Boolean.TRUE.
    if (changeHandler != null)
      changeHandler.onPropertyChanged(p, p.getValue());
  }
}
