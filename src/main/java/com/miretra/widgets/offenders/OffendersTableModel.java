package com.miretra.widgets.offenders;

import com.miretra.widgets.tables.ActionsTableModel;

/**
 * The rows of an offenders table, one offender each, or a message while there are none. The model installs
 * itself in its table.
 */
public class OffendersTableModel extends ActionsTableModel {

  public OffendersTableModel(OffendersTable table) {
    super(table, true, "Offender");
  }

  @Override
  public OffendersTable getTable() {
    return (OffendersTable) super.getTable();
  }
}
