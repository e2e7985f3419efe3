/*
 * Supplies colors for graph decorations as pairs, looked up by decoration level, with index 0
 * unselected and index 1 selected.
 */
package com.miretra.widgets.graphs;

import com.miretra.foundation.partition.Decoration;

import java.awt.Color;

import javax.swing.JTable;

public class ColorPalette {

  /**
   * Uses the selection background of a new JTable created at class initialization, so it reflects
   * the look and feel active at that moment.
   */
  public static final Color selectionBackground = new JTable().getSelectionBackground();

  /**
   * Color pairs for unselected and selected decorations.
   */

  public static final Color[] highlightColors = { new Color(128, 0, 0),
      new Color(255, 128, 128) };

  public static final Color[] grayColors = { Color.LIGHT_GRAY, new Color(235, 235, 235) };

  public static final Color[] orangeColors = { new Color(255, 148, 84),
      new Color(255, 214, 158) };

  public static final Color[] purpleColors = { new Color(128, 0, 128),
      Color.LIGHT_GRAY };

  public static final Color[] darkColors = { Color.DARK_GRAY, Color.LIGHT_GRAY };

  /**
   * Color pairs indexed by decoration level.
   */

  public static final Color[][] colorTable = new Color[5][2];
  static {
    // Row 0 stays null, so only levels 1 to 4 have a color pair. Levels 2 and 3 share the same
    // gray pair.
    colorTable[1] = highlightColors;
    colorTable[2] = grayColors;
    colorTable[3] = grayColors;
    colorTable[4] = orangeColors;
  }

  public static Color colorFor(Decoration deco, boolean selected) {
    return colorFor(deco.getLevel(), selected);
  }

  public static Color colorFor(int level, boolean selected) {

    // Example: level 4 with selected true reads colorTable[4][1], which is the second orange color
    // (255, 214, 158).
    int index = selected ? 1 : 0;
    return colorTable[level][index];

  }

}
