/*
 * Holds a zoom level in one slider from 10 to 400 percent, starting at 100, with a panel of
 * zoom-in, zoom-out and 1:1 buttons that only move the slider. Listeners added through
 * addChangeListener hear every change, whichever control made it, and can read the factor from
 * getScale.
 */
package com.miretra.widgets.graphs.diagram;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * Zoom of a view as a slider (percent, 10 to 400) and zoom in/out/reset buttons; targets listen to the slider.
 */
public class ZoomControl {

  private final JSlider slider = new JSlider(10, 400, 100);
  private final JPanel panel = new JPanel(new GridLayout(0, 1, 0, 2));

  public ZoomControl() {
    slider.setToolTipText("Zoom");
    panel.add(button("+", "Zoom in", 25));
    panel.add(button("-", "Zoom out", -25));
    JButton reset = new JButton("1:1");
    reset.setToolTipText("Actual size");
    reset.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        slider.setValue(100);
      }
    });
    panel.add(reset);
  }

  private JButton button(String text, String tip, final int delta) {
    JButton b = new JButton(text);
    b.setToolTipText(tip);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Steps by 25 percent; the slider's model clamps the value to its bounds, so pressing + at
        // 390 gives 400 rather than 415.
        slider.setValue(slider.getValue() + delta);
      }
    });
    return b;
  }

  public JSlider getSlider() {
    return slider;
  }

  public JPanel getPanel() {
    return panel;
  }

  /**
   * The zoom as a scale factor (1 is actual size).
   */
  public double getScale() {
    // Percent to factor: 150 gives 1.5, and the minimum 10 gives 0.1.
    return slider.getValue() / 100.0;
  }

  public void addChangeListener(ChangeListener listener) {
    slider.addChangeListener(listener);
  }
}
