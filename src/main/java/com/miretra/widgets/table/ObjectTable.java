package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table of row objects: its columns are set up from the model's column descriptors, and a click on a header
 * sorts by that column.
 */
public class ObjectTable extends DependencyTable {

  private JScrollPane scrollPane;

  public ObjectTable(boolean installTracker) {
    super(installTracker);
    // Header clicks sort only when the model is a RowTableModel. A click outside any column gives
    // -1 and is ignored.
    getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int column = columnAtPoint(e.getPoint());
        // The view index is converted because the user may have moved columns, and the model knows
        // its columns by model index.
        if (column >= 0 && getModel() instanceof RowTableModel)
          ((RowTableModel) getModel()).sortBy(convertColumnIndexToModel(column));
      }
    });
  }

  @Override
  public void setModel(TableModel model) {
    super.setModel(model);
    // super.setModel has already rebuilt the view columns. Each one is set up by the descriptor at
    // its model index, so this still holds when columns are reordered.
    if (model instanceof RowTableModel) {
      TableColumnModel cm = getColumnModel();
      for (int i = 0; i < cm.getColumnCount(); i++)
        ((RowTableModel) model).getColumnDef(cm.getColumn(i).getModelIndex()).installColumn(cm.getColumn(i));
    }
  }

  /**
   * The row object shown in the given row, or null.
   */
  @Override
  public Object getRowObject(int row) {
    // Converted to the model row, so that a row sorter on the table, if there is one, still maps
    // to the right object.
    return getModel() instanceof RowTableModel ? ((RowTableModel) getModel()).getRowObject(convertRowIndexToModel(row))
        : null;
  }

  /**
   * The scroll pane this table is shown in, created on first use.
   */
  public JScrollPane getScrollPane() {
    // Created once and then reused, so every caller gets the same pane for this table.
    if (scrollPane == null) {
      scrollPane = new JScrollPane(this);
      scrollPane.getViewport().setBackground(Color.WHITE);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }
    return scrollPane;
  }
}
