package com.miretra.widgets.panels;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Lays out a bar of equally sized buttons; a null entry leaves a gap between groups of buttons.
 */
public final class ButtonBarBuilder {

  private static final int GAP = 5;
  private static final int GROUP_GAP = 15;

  private ButtonBarBuilder() {
  }

  /**
   * A vertical bar.
   */
  public static Box build(JButton[] buttons) {
    return buildBox(buttons, SwingConstants.VERTICAL);
  }

  /**
   * A vertical bar.
   */
  public static Box createBox(JButton[] buttons) {
    return buildBox(buttons, SwingConstants.VERTICAL);
  }

  /**
   * A bar in the given orientation (SwingConstants.VERTICAL or HORIZONTAL).
   */
  public static Box buildBox(JButton[] buttons, int orientation) {
    boolean vertical = orientation == SwingConstants.VERTICAL;
    Box box = vertical ? Box.createVerticalBox() : Box.createHorizontalBox();
    // First pass finds the largest preferred width and height, e.g. buttons of 80x24 and 60x30
    // give 80x30 for all.
    Dimension size = new Dimension();
    for (JButton b : buttons) {
      if (b != null) {
        Dimension d = b.getPreferredSize();
        size.width = Math.max(size.width, d.width);
        size.height = Math.max(size.height, d.height);
      }
    }
    boolean first = true;
    for (JButton b : buttons) {
      // A null adds GROUP_GAP. The next button still adds GAP unless no button came before it, so
      // groups end up GROUP_GAP plus GAP apart.
      if (b == null) {
        box.add(vertical ? Box.createVerticalStrut(GROUP_GAP) : Box.createHorizontalStrut(GROUP_GAP));
        continue;
      }
      if (!first)
        box.add(vertical ? Box.createVerticalStrut(GAP) : Box.createHorizontalStrut(GAP));
      first = false;
      b.setPreferredSize(size);
      // Equal preferred and maximum size keeps the box layout from stretching a button.
      b.setMaximumSize(size);
      b.setAlignmentX(0.5f);
      box.add(b);
    }
    // Trailing glue takes the spare space, so the buttons keep their size and sit at the start of
    // the bar.
    box.add(vertical ? Box.createVerticalGlue() : Box.createHorizontalGlue());
    return box;
  }
}
