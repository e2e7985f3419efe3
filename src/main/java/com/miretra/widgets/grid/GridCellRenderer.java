package com.miretra.widgets.grid;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Draws the cells of a matrix grid: a centred label, plus an optional overlay painted over it.
 */
public class GridCellRenderer extends JLabel {

  public GridCellRenderer() {
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  /**
   * The component that draws the given cell value.
   */
  public Component getCellComponent(MatrixGrid grid, Object value, boolean selected) {
    setText(value == null ? "" : value.toString());
    setFont(grid.getCellFont(false));
    setBackground(selected ? grid.getSelectionBackground() : grid.getBackground());
    setForeground(grid.getForeground());
    return this;
  }

  /**
   * Paints over the drawn cell, e.g. a warning marker; by default nothing.
   */
  public void paintOverlay(MatrixGrid grid, Object value, boolean selected, Graphics2D g2, Rectangle bounds) {
  }

}
