/*
 * Paints one or two clamped fractions as bars in a table cell. getTableCellRendererComponent
 * stores the values and background in fields, and paintComponent reads them back when the table
 * paints the returned component. The same instance is returned for each cell, so each call
 * overwrites the previous cell's state.
 */
package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a fraction (0..1) as a horizontal bar. A pair of fractions is drawn as two half-height bars, the first in
 * the first colour and the second in the second colour.
 */
public class BarRenderer extends JComponent implements TableCellRenderer {

  private final Color first;
  private final Color second;
  private double a;
  /**
   * A negative b selects single-bar mode; fraction never returns a negative number, so -1 cannot
   * clash with a real second value.
   */
  private double b = -1;
  private Color background;

  public BarRenderer(Color color) {
    this(color, color);
  }

  public BarRenderer(Color first, Color second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Non-numbers count as 0 and numbers are clamped into 0..1, e.g. 1.7 gives 1 and -0.2 gives 0.
   */
  private static double fraction(Object o) {
    return o instanceof Number ? Math.max(0, Math.min(1, ((Number) o).doubleValue())) : 0;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    background = isSelected ? table.getSelectionBackground() : table.getBackground();
    // Arrays shorter than two fall to the else branch, where fraction of an array gives 0, so an
    // empty bar is drawn.
    if (value instanceof Object[] && ((Object[]) value).length >= 2) {
      a = fraction(((Object[]) value)[0]);
      b = fraction(((Object[]) value)[1]);
    } else {
      a = fraction(value);
      b = -1;
    }
    return this;
  }

  @Override
  protected void paintComponent(Graphics g) {
    // A 2-pixel margin on each side: in a 100 by 20 cell, w is 96 and h is 16, so a = 0.5 draws a
    // 48-pixel bar starting at x = 2.
    int w = getWidth() - 4, h = getHeight() - 4;
    g.setColor(background);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (b < 0) {
      g.setColor(first);
      g.fillRect(2, 2, (int) (w * a), h);
    } else {
      g.setColor(first);
      g.fillRect(2, 2, (int) (w * a), h / 2);
      g.setColor(second);
      // The second bar takes the remainder h - h / 2, so odd heights lose no pixel row: h = 15
      // gives 7 and 8.
      g.fillRect(2, 2 + h / 2, (int) (w * b), h - h / 2);
    }
  }
}
