/*
 * Base table model for rows of navigatable items, with no editable cells. It offers a name column
 * and a count column that subclasses extend. The name column adds a double-click hint only when
 * the table allows navigation and the item has a path.
 */
package com.miretra.widgets.metrics;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;
import com.miretra.widgets.table.TotalRow;

public class NavigatorTable extends DependencyTableModel {

  private final boolean doubleClickNavigates;

  public NavigatorTable(boolean doubleClickNavigates) {
    super(true);
    this.doubleClickNavigates = doubleClickNavigates;
  }

  /**
   * Returns null, instead of failing, for any row that is not a NavigatableItem.
   */
  public NavigatableItem getItemAt(int row) {
    return getRow(row) instanceof NavigatableItem ? (NavigatableItem) getRow(row) : null;
  }

  public boolean isEditable(int row, int col) {
    return false;
  }

  public class NameColumn extends TableColumnBase {

    public NameColumn(String header) {
      super.setHeaderName(header);
      super.setColumnClass(String.class);
      super.setPreferredWidth(500);
    }

    @Override
    public Object extractValue(Object item) {

      // Total rows are checked first because they supply their own text through toString.
      if (item instanceof TotalRow) {
        return ((TotalRow) item).toString();
      }

      else if (doubleClickNavigates && item instanceof NavigatableItem
          && ((NavigatableItem) item).hasPath()) {
        return ((NavigatableItem) item).name + " [Double-click to navigate]";
      }

      else {
        return ((NavigatableItem) item).name;
      }

    }

  }

  public class CountColumn extends TableColumnBase {

    public CountColumn(String header) {
      super.setHeaderName(header);
      super.setColumnClass(Integer.class);
      super.setPreferredWidth(25);
      super.setMaxWidth(50);
    }

    @Override
    public Object extractValue(Object item) {
      if (item instanceof TotalRow) {
        return null;
      } else {
        // The cell value is the row's position from indexOfRow, which numbers the non-total rows.
        return indexOfRow(item);
      }
    }

  }

}
