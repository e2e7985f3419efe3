package com.miretra.widgets.tables;

import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;

/**
 * The rows of an actions table, one restructuring action each, or a message while there are none. The model
 * installs itself in its table.
 */
public class ActionsTableModel extends DependencyTableModel {

  private final DependencyTable table;

  public ActionsTableModel(DependencyTable table, boolean sortAscending) {
    this(table, sortAscending, "Action");
  }

  /** A model of one column with the given header. */
  protected ActionsTableModel(DependencyTable table, boolean sortAscending, String header) {
    super(sortAscending);
    this.table = table;
    // The cell value is the row object itself, so actions and message rows appear in this single
    // column.
    TableColumnBase column = new TableColumnBase() {
      @Override
      public Object extractValue(Object row) {
        return row;
      }
    };
    column.setHeaderName(header);
    column.setColumnClass(Object.class);
    column.setPreferredWidth(400);
    addColumn(column);
    // Installed last, once the column exists, so the table builds its columns from a complete
    // model.
    table.setModel(this);
  }

  public DependencyTable getTable() {
    return table;
  }

  /**
   * Shows the message in place of the rows.
   */
  public void showMessage(String message) {
    setMessage(message);
  }
}
