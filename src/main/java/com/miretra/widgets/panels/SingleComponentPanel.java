package com.miretra.widgets.panels;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Shows one component at a time, filling the panel.
 */
public class SingleComponentPanel extends JPanel {

  private Component current;

  public SingleComponentPanel() {
    super(new BorderLayout());
  }

  /**
   * Replaces the component shown; null shows nothing.
   */
  public void setCurrentComponent(Component component) {
    // For the same component there is no removal, re-add or relayout.
    if (component == current)
      return;
    // Only the component set here is removed; anything else added to the panel stays.
    if (current != null)
      remove(current);
    current = component;
    if (component != null)
      add(component, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  public Component getCurrentComponent() {
    return current;
  }
}
