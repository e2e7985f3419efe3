package com.miretra.seaview.browser.windowlets;

import com.miretra.util.exclusion.ExcludeId;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;

import java.util.List;

public class ExcludedItemsTable extends DependencyTable {

  private DependencyTableModel model;

  /**
   * The sortable flag goes to both the view and the model so they stay consistent.
   */
  public ExcludedItemsTable(boolean sortable) {
    super(sortable);

    model = new DependencyTableModel(sortable);
    model.addColumnDef(new ExcludedItemColumn("Excluded item"));
    setModel(model);
  }

  /** A scroll pane showing the table. */
  public javax.swing.JScrollPane getScrollPane() {
    return createScrollPane();
  }

  public void setExcluded(List itemList) {
    // The list is handed to the model as is.
    model.setRows(itemList);
  }

  /**
   * This method returns the item at the given row of the table-model
   *
   * @param row the row index
   * @return the excluded item, or null
   */
  @Override
  public ExcludeId getRowItem(int row) {

    ExcludeId value = null;
    // Returns null for a row the base table has no item for, and only then skips the cast of the
    // model's row object.
    if (super.getRowItem(row) != null) {
      value = (ExcludeId) model.getRowObject(row);
    }
    return value;
  }


  class ExcludedItemColumn extends TableColumnBase {

    public ExcludedItemColumn(String name) {
      setTitle(name);
      setPreferredWidth(300);
      setColumnClass(String.class);
    }

    @Override
    public Object getValue(Object o) {
      Object value = null;
      // Anything that is not an ExcludeId shows as an empty cell.
      if (o != null && o instanceof ExcludeId) {
        value = ((ExcludeId) o).getLabel();
      }
      return value;
    }
  }
}
