/*
 * Wraps one component in a panel that can collapse: collapsing hides every child and reports a 0
 * by 0 preferred size, so layouts give it no space.
 */
package com.miretra.widgets.graphs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel whose content can be collapsed, leaving it no space.
 */
public class CollapsiblePanel extends JPanel {

  private boolean collapsed;

  public CollapsiblePanel(Component content) {
    super(new BorderLayout());
    add(content, BorderLayout.CENTER);
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
    for (Component c : getComponents())
      c.setVisible(!collapsed);
    // Revalidate so the parent layout reads the changed preferred size.
    revalidate();
    repaint();
  }

  @Override
  public Dimension getPreferredSize() {
    return collapsed ? new Dimension(0, 0) : super.getPreferredSize();
  }
}
