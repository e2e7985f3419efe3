package com.miretra.widgets.graphics.diagram;

import com.miretra.widgets.layering.view.LayeringDiagram;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Holds a layering diagram in a scroll pane, with a small overview canvas below it that shows the whole diagram.
 */
public class DiagramCanvas extends JPanel implements DiagramComponent {

  private final JScrollPane scrollPane = new JScrollPane();
  private final PCanvas overview = new PCanvas();
  private LayeringDiagram diagram;
  private DiagramToolbar toolbar;

  public DiagramCanvas(LayeringDiagram diagram) {
    super(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    overview.setPreferredSize(new Dimension(160, 120));
    // Pan and zoom handlers are removed, so the overview only displays.
    overview.removeInputEventListener(overview.getPanEventHandler());
    overview.removeInputEventListener(overview.getZoomEventHandler());
    JPanel corner = new JPanel(new BorderLayout());
    corner.add(overview, BorderLayout.EAST);
    add(corner, BorderLayout.SOUTH);
    // Runs last, when the scroll pane and overview are in place; the toolbar is still null here.
    setDiagram(diagram);
  }

  /**
   * Shows the given diagram; the overview views the same layer.
   */
  public void setDiagram(LayeringDiagram diagram) {
    this.diagram = diagram;
    scrollPane.setViewportView(diagram);
    // All layers are removed first, so the overview never shows two diagrams at once.
    while (overview.getCamera().getLayerCount() > 0)
      overview.getCamera().removeLayer(0);
    // A null diagram leaves the overview empty.
    if (diagram != null)
      overview.getCamera().addLayer(diagram.getLayer());
    if (toolbar != null)
      toolbar.setDiagram(diagram);
  }

  public void setToolbar(DiagramToolbar toolbar) {
    this.toolbar = toolbar;
    // The toolbar gets the current diagram at once; toolbar must not be null.
    toolbar.setDiagram(diagram);
  }

  /**
   * The overview of the whole diagram.
   */
  public JComponent getOverview() {
    return overview;
  }

  /**
   * Lays the diagram out again and fits the overview to it.
   */
  public void refresh() {
    if (diagram != null) {
      PBounds bounds = diagram.getLayer().getFullBoundsReference();
      // Empty bounds are skipped; a duration of 0 centres the overview at once, without animation.
      if (!bounds.isEmpty())
        overview.getCamera().animateViewToCenterBounds(bounds, true, 0);
      diagram.revalidate();
      diagram.repaint();
    }
    if (toolbar != null)
      toolbar.refresh();
    overview.repaint();
    revalidate();
    repaint();
  }

  public void refresh(LayeringDiagram diagram) {
    // Identity comparison: for the same diagram object, only refresh runs.
    if (diagram != this.diagram)
      setDiagram(diagram);
    refresh();
  }

  /**
   * Shows no diagram.
   */
  public void clear() {
    diagram = null;
    scrollPane.setViewportView(null);
    while (overview.getCamera().getLayerCount() > 0)
      overview.getCamera().removeLayer(0);
    if (toolbar != null)
      toolbar.setDiagram(null);
    repaint();
  }
}
