/*
 * Paints the row or column header of a MatrixGrid, one cell-sized slot per entry, reading the cell
 * size, entry count and model from the grid on each paint. A slot shows the entry's element when
 * labels are on, or its 1-based number when they are off. The text is drawn through the optional
 * TableCellRenderer, or a plain JLabel without one, and stamped by a CellRendererPane. Column
 * slots are rotated so their text runs upwards.
 */
package com.miretra.widgets.grid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

/**
 * The row or column header of a matrix grid: one label per entry, or plain numbers when labels are off.
 */
public class GridHeader extends JComponent {

  static final int HORIZONTAL = 0;
  static final int VERTICAL = 1;

  private final MatrixGrid grid;
  private final int orientation;
  private final CellRendererPane rendererPane = new CellRendererPane();
  private TableCellRenderer renderer;
  private boolean showLabels;

  GridHeader(MatrixGrid grid, int orientation) {
    this.grid = grid;
    this.orientation = orientation;
    add(rendererPane);
  }

  public void setRenderer(TableCellRenderer renderer) {
    this.renderer = renderer;
    repaint();
  }

  public void setShowLabels(boolean showLabels) {
    this.showLabels = showLabels;
    // The header's thickness depends on showLabels, so its layout must be redone.
    revalidate();
    repaint();
  }

  private int labelExtent() {
    // Thickness across the entries: 150 pixels for names, 30 for numbers.
    return showLabels ? 150 : 30;
  }

  @Override
  public Dimension getPreferredSize() {
    // Runs the length of the grid's side: 20 entries at 24 pixels give 480, the same as
    // MatrixGrid's own preferred size.
    int length = grid.getCellSize() * grid.getEntryCount();
    return orientation == VERTICAL ? new Dimension(labelExtent(), length) : new Dimension(length, labelExtent());
  }

  @Override
  protected void paintComponent(Graphics g) {
    int size = grid.getCellSize();
    for (int i = 0; i < grid.getEntryCount(); i++) {
      Object value = showLabels ? grid.getModel().entries[i].element : Integer.valueOf(i + 1);
      // The table argument is null and both row and column are the entry index, so a renderer
      // given here must work without a JTable.
      Component c = renderer != null ? renderer.getTableCellRendererComponent(null, value, false, false, i, i)
          : new javax.swing.JLabel(String.valueOf(value));
      if (orientation == VERTICAL)
        rendererPane.paintComponent(g, c, this, 0, i * size, getWidth(), size, true);
      else {
        // column labels run upwards, so a name has the header's height rather than a cell's width
        Graphics2D g2 = (Graphics2D) g.create();
        // Moves to the slot's bottom-left corner; the quarter turn anticlockwise then makes the
        // renderer's x axis point up the slot, so its width is the header's height.
        g2.translate(i * size, getHeight());
        g2.rotate(-Math.PI / 2);
        rendererPane.paintComponent(g2, c, this, 0, 0, getHeight(), size, true);
        g2.dispose();
      }
    }
  }
}
