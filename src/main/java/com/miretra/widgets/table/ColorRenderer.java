/*
 * Paints a colour cell by filling an opaque label with the value's colour. When bordered, a frame
 * in the row's selection or background colour keeps the swatch off the cell edges.
 */
package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a colour value as a swatch, optionally with a border in the table's background colour.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

  private final boolean bordered;

  public ColorRenderer(boolean bordered) {
    this.bordered = bordered;
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    // Non-colour values blend into the table background and get no tooltip.
    Color color = value instanceof Color ? (Color) value : table.getBackground();
    setBackground(color);
    if (bordered) {
      Color edge = isSelected ? table.getSelectionBackground() : table.getBackground();
      // Insets of 2 at top and bottom and 5 at left and right leave a visible frame of selection
      // colour around the swatch.
      Border border = BorderFactory.createMatteBorder(2, 5, 2, 5, edge);
      setBorder(border);
    }
    setToolTipText(value instanceof Color ? "RGB " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue()
        : null);
    return this;
  }
}
