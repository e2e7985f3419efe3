/*
 * Builds the zoom controls of a layering diagram as two panels, a side column of three buttons and
 * a bottom strip with a scale label, for the caller to place. Each button calls zoom with a fixed
 * factor, which changes the diagram's camera, and refresh then rewrites the label as a percentage.
 * Until setDiagram gives a diagram, the buttons do nothing and the label is empty.
 */
package com.miretra.widgets.graphics.diagram;

import com.miretra.widgets.layering.view.LayeringDiagram;

import edu.umd.cs.piccolo.PCamera;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Zoom controls of a diagram view: zoom in, zoom out and actual size on the side, the current scale at the bottom.
 */
public class DiagramToolbar {

  private final JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 1));
  private final JPanel side = new JPanel(new GridLayout(0, 1, 0, 2));
  private final JLabel scaleLabel = new JLabel();
  private LayeringDiagram diagram;

  public DiagramToolbar() {
    bottom.add(scaleLabel);
    side.add(button("+", "Zoom in", 1.25));
    side.add(button("-", "Zoom out", 0.8));
    // Factor 0 is the value zoom reads as a reset to scale 1 rather than as a multiplier.
    side.add(button("1:1", "Actual size", 0));
  }

  private JButton button(String text, String tip, final double factor) {
    JButton b = new JButton(text);
    b.setToolTipText(tip);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        zoom(factor);
      }
    });
    return b;
  }

  /**
   * Scales the view by the factor around its centre; 0 returns to actual size.
   */
  void zoom(double factor) {
    if (diagram == null)
      return;
    PCamera camera = diagram.getCamera();
    if (factor == 0) {
      camera.setViewScale(1);
    } else {
      camera.scaleViewAboutPoint(factor, camera.getViewBounds().getCenterX(), camera.getViewBounds().getCenterY());
    }
    refresh();
  }

  void setDiagram(LayeringDiagram diagram) {
    this.diagram = diagram;
    refresh();
  }

  void refresh() {
    // Example: a view scale of 1.25 after one zoom in shows 125%, and a later zoom out by 0.8
    // brings it back to 100%.
    scaleLabel.setText(diagram == null ? "" : Math.round(diagram.getCamera().getViewScale() * 100) + "%");
  }

  public JComponent getBottomComponent() {
    return bottom;
  }

  public JComponent getSideComponent() {
    return side;
  }
}
