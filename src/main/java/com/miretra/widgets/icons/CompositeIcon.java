package com.miretra.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A base icon followed by up to two overlay icons, side by side with a gap; missing overlays are skipped. The
 * alignment places the icons vertically: 0 centred, negative at the top, positive at the bottom.
 */
public class CompositeIcon implements Icon {

  private final Icon[] icons;
  private final int gap;
  private final int alignment;

  public CompositeIcon(Icon base, Icon first, Icon second, int gap, int alignment) {
    this.icons = new Icon[] { base, first, second };
    this.gap = gap;
    this.alignment = alignment;
  }

  public int getIconWidth() {
    int width = 0;
    for (Icon icon : icons) {
      if (icon != null)
        width += (width > 0 ? gap : 0) + icon.getIconWidth();
    }
    return width;
  }

  public int getIconHeight() {
    int height = 0;
    for (Icon icon : icons) {
      if (icon != null)
        height = Math.max(height, icon.getIconHeight());
    }
    return height;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    int height = getIconHeight();
    int cx = x;
    for (Icon icon : icons) {
      if (icon == null)
        continue;
      int free = height - icon.getIconHeight();
      int dy = alignment == 0 ? free / 2 : alignment < 0 ? 0 : free;
      icon.paintIcon(c, g, cx, y + dy);
      cx += icon.getIconWidth() + gap;
    }
  }
}
