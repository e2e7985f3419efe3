/*
 * Renders a session's view options as an Exportable legend. line builds the text for option i from
 * ViewFlags.optionLabels and the option's current value. getExportSize measures the widest line
 * through a scratch image's font metrics, and paintExport draws the lines one font height apart
 * inside a 4-pixel margin.
 */
package com.miretra.widgets.graphs.matrix;

import com.miretra.widgets.clipboard.Exportable;
import com.miretra.widgets.graphs.ViewFlags;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Exports the view options of a graph session as a legend under the exported graph: one line per option, with
 * a tick when it is on.
 */
public class FlagsPanel implements Exportable {

  private static final Font FONT = new Font("Dialog", Font.PLAIN, 11);

  private final ViewFlags flags;

  public FlagsPanel(ViewFlags flags) {
    this.flags = flags;
  }

  private String line(int i) {
    return (flags.getOption(i) ? "[x] " : "[ ] ") + ViewFlags.optionLabels[i];
  }

  public Dimension getExportSize() {
    // The 1x1 image only supplies a Graphics2D to measure text with, before any real drawing
    // target exists.
    Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
    FontMetrics fm = g.getFontMetrics(FONT);
    int width = 0;
    for (int i = 0; i < ViewFlags.optionLabels.length; i++)
      width = Math.max(width, fm.stringWidth(line(i)));
    g.dispose();
    // Adds 4 pixels of margin on each side: 5 options at a 14-pixel line height give a height of
    // 78.
    return new Dimension(width + 8, fm.getHeight() * ViewFlags.optionLabels.length + 8);
  }

  public void paintExport(Graphics2D g) {
    g.setFont(FONT);
    g.setColor(Color.BLACK);
    FontMetrics fm = g.getFontMetrics();
    // Each baseline sits one ascent below its line's top, so the first line's top is at y = 4,
    // matching the margin in getExportSize.
    for (int i = 0; i < ViewFlags.optionLabels.length; i++)
      g.drawString(line(i), 4, 4 + fm.getAscent() + i * fm.getHeight());
  }
}
