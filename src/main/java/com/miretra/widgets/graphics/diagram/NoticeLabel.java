package com.miretra.widgets.graphics.diagram;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A notice shown over a diagram while it is active, e.g. that content has been hidden by a filter.
 */
public class NoticeLabel extends JLabel {

  /**
   * Public, but writing it directly changes nothing on screen until refresh is called.
   */
  public boolean active;

  public NoticeLabel(Icon icon, String text) {
    super(text, icon, LEADING);
    setOpaque(true);
    setBackground(new Color(255, 255, 225));
    setBorder(BorderFactory.createLineBorder(Color.GRAY));
  }

  public void setActive(boolean active) {
    this.active = active;
    refresh();
  }

  /**
   * Shows the notice only while it is active.
   */
  public void refresh() {
    setVisible(active);
  }
}
