/*
 * Paints a line through the middle of the component, inset 4 pixels from both ends, then an icon
 * and text block beside it. Every paint reads the public fields afresh. Stroke and arrow head come
 * from lineStyle, and where the block goes comes from orientation and textPosition.
 */
package com.miretra.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Draws a relation as a line (solid for primary, dashed for secondary, with an arrow head when
 * directed), with an icon and text beside it. The public fields are set and then repaint() called.
 */
public class RelationLabel extends JComponent {

    /**
     * Values 1 and 3 draw an arrow, and 2 and 3 draw a dash. Any other value gives a solid line
     * without an arrow.
     */
    public static final int UNDIRECTED_PRIMARY = 0;
    public static final int DIRECTED_PRIMARY = 1;
    public static final int UNDIRECTED_SECONDARY = 2;
    public static final int DIRECTED_SECONDARY = 3;

    public Icon icon;
    public Color foreground = Color.BLACK;
    public String text;
    /** SwingConstants.BOTTOM or RIGHT: where the icon and text go relative to the line. */
    public int textPosition = SwingConstants.RIGHT;
    /** SwingConstants.HORIZONTAL (0) or VERTICAL (1). */
    public int orientation = SwingConstants.HORIZONTAL;
    public int lineStyle = UNDIRECTED_SECONDARY;

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(120, 40);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Changes are made on a copy of the Graphics, disposed at the end, so the hints, colour
        // and stroke do not leak to other painting.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(foreground);
        int w = getWidth();
        int h = getHeight();
        boolean secondary = lineStyle == UNDIRECTED_SECONDARY || lineStyle == DIRECTED_SECONDARY;
        boolean directed = lineStyle == DIRECTED_PRIMARY || lineStyle == DIRECTED_SECONDARY;
        // A secondary line is 1.5 pixels wide, with dashes 4 pixels long and gaps of 3. A primary
        // line is a solid 2 pixels.
        Stroke stroke = secondary
                ? new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 3f}, 0f)
                : new BasicStroke(2f);
        g2.setStroke(stroke);

        int x1, y1, x2, y2;
        // Any orientation other than VERTICAL is drawn horizontally.
        if (orientation == SwingConstants.VERTICAL) {
            x1 = x2 = w / 2;
            y1 = 4;
            y2 = h - 4;
        } else {
            y1 = y2 = h / 2;
            x1 = 4;
            x2 = w - 4;
        }
        g2.drawLine(x1, y1, x2, y2);
        // The arrow head points at the line's second end, the right or the bottom. In a horizontal
        // 120 by 40 label the line runs from (4,20) to (116,20), and the head fills (108,15),
        // (108,25), (116,20).
        if (directed) {
            g2.setStroke(new BasicStroke(2f));
            if (orientation == SwingConstants.VERTICAL) {
                g2.fillPolygon(new int[] {x2 - 5, x2 + 5, x2}, new int[] {y2 - 8, y2 - 8, y2}, 3);
            } else {
                g2.fillPolygon(new int[] {x2 - 8, x2 - 8, x2}, new int[] {y2 - 5, y2 + 5, y2}, 3);
            }
        }

        FontMetrics fm = g2.getFontMetrics(getFont());
        // The icon width includes a 2-pixel gap before the text.
        int iconW = icon != null ? icon.getIconWidth() + 2 : 0;
        int iconH = icon != null ? icon.getIconHeight() : 0;
        int textW = text != null ? fm.stringWidth(text) : 0;
        int blockW = iconW + textW;
        int blockH = Math.max(iconH, fm.getHeight());
        int bx;
        int by;
        // The block is centred horizontally under a horizontal line, starting 4 pixels below it,
        // or sits at the bottom edge when vertical. Otherwise it goes 2 pixels above a horizontal
        // line, or 6 pixels right of a vertical one, centred along it.
        if (textPosition == SwingConstants.BOTTOM) {
            bx = (w - blockW) / 2;
            by = orientation == SwingConstants.VERTICAL ? h - blockH : h / 2 + 4;
        } else {
            bx = orientation == SwingConstants.VERTICAL ? w / 2 + 6 : (w - blockW) / 2;
            by = orientation == SwingConstants.VERTICAL ? (h - blockH) / 2 : h / 2 - blockH - 2;
        }
        if (icon != null) {
            // The icon is centred vertically within the block height.
            icon.paintIcon(this, g2, bx, by + (blockH - iconH) / 2);
        }
        if (text != null) {
            g2.setFont(getFont());
            // The baseline is the block top, plus the centring offset, plus the ascent, because
            // drawString positions text by its baseline.
            g2.drawString(text, bx + iconW, by + (blockH - fm.getHeight()) / 2 + fm.getAscent());
        }
        g2.dispose();
    }
}
