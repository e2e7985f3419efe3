/*
 * Draws a MatrixData as an n-by-n grid of square cells, cellSize pixels each, and owns the two
 * GridHeaders, which read the cell size, entry count and model back from it. Each non-null cell is
 * stamped with the GridCellRenderer's component and then its overlay. A mouse press maps pixels to
 * a cell and sets the selection, which repaints and tells the change listeners. setModel and
 * setCellSize clear the selection and relayout the grid and both headers.
 */
package com.miretra.widgets.grid;

import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.graph.matrix.MatrixData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Draws a dependency matrix as a grid of square cells with a row and a column header; a click selects a cell.
 */
public class MatrixGrid extends JComponent {

  private final CellRendererPane rendererPane = new CellRendererPane();
  /**
   * Index 0 is the row header, laid out vertically, and index 1 the column header; getHeaders
   * returns them in this order.
   */
  private final GridHeader[] headers = { new GridHeader(this, GridHeader.VERTICAL),
      new GridHeader(this, GridHeader.HORIZONTAL) };
  private final List<ChangeListener> selectionListeners = new ArrayList<ChangeListener>();
  private MatrixData model;
  private GridCellRenderer cellRenderer = new GridCellRenderer();
  private int cellSize = 24;
  private CellPosition selected;
  private ValueRenderer labelRenderer;

  public MatrixGrid() {
    add(rendererPane);
    setBackground(Color.WHITE);
    setOpaque(true);
    // A non-null tooltip registers the grid with Swing's tooltip manager, so the per-cell
    // getToolTipText(MouseEvent) below is consulted.
    setToolTipText("");
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Integer division maps pixels to cells: with 24-pixel cells a press at (50, 100) picks
        // row 4, column 2.
        int row = e.getY() / cellSize, column = e.getX() / cellSize;
        // Presses past the last row or column leave the selection unchanged.
        if (row < getEntryCount() && column < getEntryCount())
          setSelectedCell(new CellPosition(row, column));
      }
    });
  }

  public MatrixData getModel() {
    return model;
  }

  public void setModel(MatrixData model) {
    this.model = model;
    // Clears the selection without telling the listeners, since the old position may not exist in
    // the new model.
    selected = null;
    revalidate();
    repaint();
    // The headers take their size and content from this grid, so they are relaid out and repainted
    // too.
    for (GridHeader h : headers) {
      h.revalidate();
      h.repaint();
    }
  }

  int getEntryCount() {
    return model == null ? 0 : model.size();
  }

  /**
   * The row header and the column header.
   */
  public GridHeader[] getHeaders() {
    return headers;
  }

  public void setCellRenderer(GridCellRenderer cellRenderer) {
    this.cellRenderer = cellRenderer;
    repaint();
  }

  public int getCellSize() {
    return cellSize;
  }

  public void setCellSize(int cellSize) {
    // Cells are at least 2 pixels. Passing the current model to setModel reuses its relayout,
    // which also clears the selection.
    this.cellSize = Math.max(2, cellSize);
    setModel(model);
  }

  /**
   * The font for cell text, scaled to the cell size.
   */
  public Font getCellFont(boolean bold) {
    Font base = UIManager.getFont("Label.font");
    // Text is half the cell size, but never below 6 points: 24-pixel cells give 12-point text, and
    // 8-pixel cells give 6-point.
    return base.deriveFont(bold ? Font.BOLD : Font.PLAIN, Math.max(6f, cellSize / 2f));
  }

  Color getSelectionBackground() {
    return UIManager.getColor("Table.selectionBackground");
  }

  public CellPosition getSelectedCell() {
    return selected;
  }

  public void setSelectedCell(CellPosition cell) {
    selected = cell;
    repaint();
    ChangeEvent e = new ChangeEvent(this);
    // Listeners are called on a copy of the list, so a listener may add another during
    // notification.
    for (ChangeListener l : new ArrayList<ChangeListener>(selectionListeners))
      l.stateChanged(e);
  }

  public void addSelectionListener(ChangeListener listener) {
    selectionListeners.add(listener);
  }

  @Override
  public Dimension getPreferredSize() {
    // Always square: 20 entries at 24 pixels give 480 x 480, which GridImageOption uses as the
    // image size.
    int length = cellSize * getEntryCount();
    return new Dimension(length, length);
  }

  @Override
  protected void paintComponent(Graphics g) {
    // Clears the whole component, including any area past the cells when the grid is laid out
    // larger than its preferred size.
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    int n = getEntryCount();
    Graphics2D g2 = (Graphics2D) g;
    for (int r = 0; r < n; r++) {
      for (int c = 0; c < n; c++) {
        Rectangle bounds = new Rectangle(c * cellSize, r * cellSize, cellSize, cellSize);
        // model is non-null here, because getEntryCount gives 0 without one and the loops then do
        // not run.
        Object value = model.getCell(r, c);
        boolean isSelected = selected != null && selected.row == r && selected.column == c;
        if (value != null) {
          rendererPane.paintComponent(g, cellRenderer.getCellComponent(this, value, isSelected), this, bounds.x,
              bounds.y, bounds.width, bounds.height, true);
          // The overlay is painted right after its own cell, so it can cover that cell's text.
          cellRenderer.paintOverlay(this, value, isSelected, g2, bounds);
        } else if (isSelected) {
          // an empty cell (e.g. on the diagonal) has no value to render: only its selection shows
          g.setColor(getSelectionBackground());
          g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
      }
    }
    g.setColor(Color.LIGHT_GRAY);
    // Draws n + 1 lines each way, over the cells: 3 entries give 4 horizontal and 4 vertical
    // lines.
    for (int i = 0; i <= n; i++) {
      g.drawLine(0, i * cellSize, n * cellSize, i * cellSize);
      g.drawLine(i * cellSize, 0, i * cellSize, n * cellSize);
    }
  }

  /**
   * Renders the entry names in the cell tooltips.
   */
  public void setLabelRenderer(ValueRenderer labelRenderer) {
    this.labelRenderer = labelRenderer;
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    int row = e.getY() / cellSize, column = e.getX() / cellSize;
    // No tooltip without a model, outside the matrix, or on an empty cell.
    if (model == null || row >= model.size() || column >= model.size() || model.getCell(row, column) == null)
      return null;
    return name(model.entries[row].element) + " \u2192 " + name(model.entries[column].element) + ": "
        + model.getCell(row, column).getCount();
  }

  private String name(Object element) {
    // Without a label renderer, an element shows as its toString, or "null".
    return labelRenderer != null ? labelRenderer.format(element) : String.valueOf(element);
  }
}
