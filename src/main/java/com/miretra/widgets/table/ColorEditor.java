/*
 * A cell editor that shows the cell's colour on a borderless button. A click opens a modal colour
 * chooser; picking a colour commits the edit, and closing the chooser without one cancels it.
 */
package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a colour cell: a click opens a colour chooser over the given parent.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

  private final Component parent;
  private final JButton button = new JButton();
  private Color color;

  public ColorEditor(Component parent) {
    this.parent = parent;
    button.setBorderPainted(false);
    button.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    // The chooser starts from the edited cell's colour and returns null when the user cancels.
    Color chosen = JColorChooser.showDialog(parent, "Choose a colour", color);
    if (chosen != null) {
      color = chosen;
      stopCellEditing();
    } else {
      cancelCellEditing();
    }
  }

  public Object getCellEditorValue() {
    return color;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // Non-colour values, including null, start the edit from white.
    color = value instanceof Color ? (Color) value : Color.WHITE;
    button.setBackground(color);
    return button;
  }
}
