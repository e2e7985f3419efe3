/*
 * Extends JTable so the value column picks its renderer and editor from each row's property class,
 * with colours routed to a swatch renderer and a chooser editor. Every override goes through
 * propertyAt, which gives null unless the model is a PropertyTableModel; stock JTable behaviour
 * then applies.
 */
package com.miretra.widgets.table;

import com.miretra.widgets.properties.CategoryProperty;
import com.miretra.widgets.properties.PropertyProxy;
import com.miretra.widgets.properties.PropertyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A property sheet: names on the left, values on the right with an editor suited to each value (text, yes/no,
 * colour). Category rows are shown bold. Editing can be switched off as a whole.
 */
public class PropertiesTable extends JTable {

  private boolean editingEnabled = true;
  private final ColorRenderer colorRenderer = new ColorRenderer(true);
  /**
   * The editor opens its chooser over this table.
   */
  private final ColorEditor colorEditor = new ColorEditor(this);

  private PropertyProxy propertyAt(int row) {
    return getModel() instanceof PropertyTableModel ? ((PropertyTableModel) getModel()).getProperty(row) : null;
  }

  public void setEditingEnabled(boolean enabled) {
    // A running edit is cancelled before the flag changes, so no half-typed value is committed
    // once editing is off.
    if (!enabled && isEditing())
      getCellEditor().cancelCellEditing();
    this.editingEnabled = enabled;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return editingEnabled && super.isCellEditable(row, column);
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    PropertyProxy p = propertyAt(row);
    // Column 1 is the value column; other columns, and rows without a property, use JTable's own
    // lookup.
    if (column == 1 && p != null) {
      if (p.getValueClass() == Color.class)
        return colorRenderer;
      return getDefaultRenderer(p.getValueClass());
    }
    return super.getCellRenderer(row, column);
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    PropertyProxy p = propertyAt(row);
    if (column == 1 && p != null) {
      if (p.getValueClass() == Color.class)
        return colorEditor;
      return getDefaultEditor(p.getValueClass());
    }
    return super.getCellEditor(row, column);
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    Component c = super.prepareRenderer(renderer, row, column);
    // Applied after the renderer is prepared, so bold overrides the font the renderer set for the
    // row.
    if (propertyAt(row) instanceof CategoryProperty)
      c.setFont(c.getFont().deriveFont(Font.BOLD));
    return c;
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    int row = rowAtPoint(e.getPoint());
    PropertyProxy p = row >= 0 ? propertyAt(row) : null;
    // A property's own tooltip wins; otherwise JTable's default asks the renderer under the mouse.
    return p != null && p.getToolTip() != null ? p.getToolTip() : super.getToolTipText(e);
  }
}
