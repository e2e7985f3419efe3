package com.miretra.widgets.layering.view;

import com.miretra.widgets.graphics.diagram.DiagramSidebar;
import com.miretra.widgets.icons.IconFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *
 * Panel showing a layering diagram canvas with its scroll controls,
 * a warning label for hidden content and an optional external component.
 *
 */
public class DiagramViewPanel extends JPanel implements PropertyChangeListener, DiagramSidebar.Host {
  /**
   * Panel around a layering diagram: canvas on an overlay, hidden-content warning on layer 2,
   * optional IDE panel on layer 4, and toolbar on the south and east edges.
   */
  final LayeringDiagram
      diagram;
  final com.miretra.widgets.graphics.diagram.DiagramCanvas canvas;
  final DiagramSidebar sidebar;
  private com.miretra.widgets.graphics.diagram.DiagramToolbar toolbar;
  private com.miretra.widgets.panels.OverlayPanel
      filterPanel;

  /** Show when items in LSM have been hidden (never shown) by a filter */
  public final com.miretra.widgets.graphics.diagram.NoticeLabel warningLabel;

  public DiagramViewPanel(LayeringDiagram _diagram, final IconFactory iconFactory, JComponent idePanel) {
    
    this.setLayout(new BorderLayout());
    filterPanel = new com.miretra.widgets.panels.OverlayPanel();
    this.add(filterPanel, BorderLayout.CENTER);
    
    diagram = _diagram;
    // Registered as a camera listener, but propertyChange does nothing.
    diagram.getCamera().addPropertyChangeListener(this);

    this.setBackground(Color.WHITE);

    this.setBorder(BorderFactory.createEtchedBorder());

    // forward the diagram's key listeners to this panel
    KeyListener[] keyListeners = _diagram.getKeyListeners();
    for (int t = 0; keyListeners != null && t < keyListeners.length; t++) {
      this.addKeyListener(keyListeners[t]);
    }

    sidebar = new DiagramSidebar(diagram, this, diagram.viewConfig.sidebarOptions);
    
    canvas = new com.miretra.widgets.graphics.diagram.DiagramCanvas(diagram);
    canvas.setDiagram(diagram);
    // The diagram gets its panel only after the canvas exists, because getCanvas returns it.
    diagram.setViewPanel(this);

    filterPanel.attach(diagram);
    filterPanel.addLayer(canvas, 1);
    
    ImageIcon icon = null;
    if(iconFactory != null) {
      // Warning label exists only when an icon factory is given; every use of warningLabel must
      // check for null.
      icon = iconFactory.loadIcon("exclamation.png", 32,32).getImageIcon();
    }

    if(icon != null ) {
      warningLabel = new com.miretra.widgets.graphics.diagram.NoticeLabel(icon,
          "Some LSM content has been hidden by filter and/or slice commands");
      filterPanel.addLayer(warningLabel, 2);
      // Starts hidden; shown by its own refresh.
      warningLabel.setVisible(false);
    } else {
      warningLabel = null;
    }

    // optional external panel
    if (idePanel != null) {
      filterPanel.addLayer(idePanel, 4);
    }

    toolbar = new com.miretra.widgets.graphics.diagram.DiagramToolbar();
    this.add(this.toolbar.getBottomComponent(), BorderLayout.SOUTH);
    this.add(this.toolbar.getSideComponent(), BorderLayout.EAST);

    canvas.setToolbar(toolbar);

    this.addComponentListener(sidebar);
    
  }

  /**
   * Told before and after the panel's diagram is replaced.
   */
  public interface ChangeListener {
    void beforeChange();

    void afterChange();
  }

  public ChangeListener changeListener = null;

  public void propertyChange(PropertyChangeEvent evt) {
  }

  public void refreshAll() {

    canvas.refresh();

    if (warningLabel != null) {
      warningLabel.refresh();
    }
    
    // only revalidate while the canvas is showing
    if (canvas.isVisible()) {
      revalidateAll();
    }
    
  }

  /**
   * @return canvas widget
   */
  public JComponent getCanvas() {
    return canvas;
  }

  public void revalidateAll() {
    diagram.repaint();
    this.revalidate();
    this.repaint();
    refreshLater();
  }

  
  @Override
  protected void processComponentEvent(ComponentEvent e) {
    // Diagram is resized before the base class dispatches the event to listeners such as the
    // sidebar.
    diagram.onResize();
    super.processComponentEvent(e);
  }
  
  /**
   * Refreshes the diagram shapes and the canvas later on the event thread.
   */
  public void refreshLater() {

    // Deferred to the event thread, so the grid is checked when the task runs, not when it is
    // queued.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        diagram.refreshShapes();
        if (diagram.getGrid() != null) {
          canvas.setDiagram(diagram);
        } else {
          canvas.clear();
        }
        canvas.refresh();
        if (warningLabel != null) {
          warningLabel.refresh();
        }
      }
    });

  }
  
  /**
   * Clears and hides the canvas; refreshAll then skips revalidation until it is shown again.
   */
  public void hideCanvas() {
    canvas.clear();
    canvas.setVisible(false);
    if (warningLabel != null) {
      warningLabel.setActive(false);
    }
  }

  /**
   * The overview of the whole diagram.
   */
  public JComponent getOverview() {
    return canvas.getOverview();
  }

  public void refresh() {
    refreshAll();
  }

  /**
   * Centres the diagram at actual size.
   */
  public void resetView() {
    diagram.resetView(false);
    refreshAll();
  }

  /**
   * Shows the canvas again after hideCanvas.
   */
  public void showDiagram() {
    canvas.setVisible(true);
    if (warningLabel != null) {
      warningLabel.setActive(true);
    }
    refreshAll();
  }
}
