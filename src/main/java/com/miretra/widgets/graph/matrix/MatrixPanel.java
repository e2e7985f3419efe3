package com.miretra.widgets.graph.matrix;

import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.graph.GraphComponent;
import com.miretra.widgets.grid.MatrixGrid;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * A dependency matrix in a scroll pane with row and column headers; it can fit the matrix to the window.
 */
public class MatrixPanel extends JPanel {

  /**
   * A viewport that, in auto-fit mode, sizes the cells so that the whole matrix fits.
   */
  public class FitViewport extends JViewport {
    private boolean autoFit;

    public void setAutoFit(boolean autoFit) {
      this.autoFit = autoFit;
      // Turning auto-fit off keeps the last fitted cell size.
      fit();
    }

    void fit() {
      // No model or no entries leaves the cell size alone and avoids dividing by zero.
      int n = grid.getModel() == null ? 0 : grid.getModel().size();
      if (autoFit && n > 0) {
        Dimension d = getExtentSize();
        // Integer division on the shorter side: 500x300 pixels and 40 entries give 300/40 =
        // 7-pixel cells; more entries than pixels give 0.
        grid.setCellSize(Math.min(d.width, d.height) / n);
      }
    }
  }

  /**
   * The scroll pane that shows the matrix.
   */
  public class View extends JScrollPane implements GraphComponent {
    private final FitViewport fitViewport = new FitViewport();

    View() {
      // The viewport is replaced before setViewportView, so the grid is placed in the FitViewport.
      setViewport(fitViewport);
      setViewportView(grid);
      // Header 0 is the row header and header 1 is the column header.
      setRowHeaderView(grid.getHeaders()[0]);
      setColumnHeaderView(grid.getHeaders()[1]);
      // Refits on every resize of the scroll pane.
      addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          fitViewport.fit();
        }
      });
    }

    @Override
    public FitViewport getViewport() {
      JViewport viewport = super.getViewport();
      // Null when another viewport has replaced the FitViewport.
      return viewport instanceof FitViewport ? (FitViewport) viewport : null;
    }

    public JComponent getComponent() {
      return this;
    }
  }

  public final MatrixGrid grid;
  public final View graphComponent;

  public MatrixPanel(MatrixModel model) {
    super(new BorderLayout());
    // The grid is assigned first because View, an inner class, reads it while being built.
    this.grid = model.getGrid();
    this.graphComponent = new View();
    add(graphComponent, BorderLayout.CENTER);
  }

  /**
   * Renders the entry names in the cell tooltips.
   */
  public void setLabelRenderer(ValueRenderer labelRenderer) {
    grid.setLabelRenderer(labelRenderer);
  }
}
