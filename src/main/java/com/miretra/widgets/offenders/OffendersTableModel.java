package com.miretra.widgets.offenders;

import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;

/**
 * The rows of an offenders table, one offender each, or a message while there are none. The model installs
 * itself in its table.
 */
public class OffendersTableModel extends DependencyTableModel {

  private final OffendersTable table;

  public OffendersTableModel(OffendersTable table) {
    super(true);
    this.table = table;
    TableColumnBase column = new TableColumnBase() {
      @Override
      public Object extractValue(Object row) {
        return row;
      }
    };
    column.setHeaderName("Offender");
    column.setPreferredWidth(400);
    addColumn(column);
    table.setModel(this);
  }

  public OffendersTable getTable() {
    return table;
  }

  /**
   * Shows the message in place of the rows.
   */
  public void showMessage(String message) {
    setMessage(message);
  }
}
