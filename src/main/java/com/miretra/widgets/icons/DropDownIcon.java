/*
 * A fixed 7x4 icon that fills a downward triangle in one colour, black by default, and puts back
 * the Graphics colour afterwards.
 */
package com.miretra.widgets.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small downward triangle that marks a button opening a menu.
 */
public class DropDownIcon implements Icon {

  private final Color color;

  public DropDownIcon() {
    this(Color.BLACK);
  }

  public DropDownIcon(Color color) {
    this.color = color;
  }

  public int getIconWidth() {
    return 7;
  }

  public int getIconHeight() {
    return 4;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Color old = g.getColor();
    g.setColor(color);
    // The top edge spans x to x + 7 on row y, and the point is at (x + 3, y + 4), so the triangle
    // fills the icon's stated bounds.
    g.fillPolygon(new int[] { x, x + 7, x + 3 }, new int[] { y, y, y + 4 }, 3);
    g.setColor(old);
  }
}
