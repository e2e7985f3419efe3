package com.miretra.util;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The head of an arrow drawn at the end (x2, y2) of a line from (x1, y1). Style 0 is an open head
 * (two strokes); a higher style is a closed triangle, and then end is where the line should stop
 * so that it does not show through the head. A negative style has no head.
 */
public class ArrowGeometry {
    public final GeneralPath path;
    public final Point2D end;

    public ArrowGeometry(double x1, double y1, double x2, double y2, double length, double width, int style) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = Math.hypot(dx, dy);
        // A zero-length line has no direction, so no head is made; this also avoids dividing by
        // zero.
        if (style < 0 || len == 0) {
            this.path = null;
            this.end = null;
            return;
        }
        double ux = dx / len;
        double uy = dy / len;
        // (bx, by) is the base of the head, length back from the tip along the line.
        double bx = x2 - ux * length;
        double by = y2 - uy * length;
        GeneralPath p = new GeneralPath();
        // The barbs lie width to each side of the base. Example: a line from (0,0) to (10,0) with
        // length 4 and width 2 gives base (6,0) and barbs (6,2) and (6,-2).
        p.moveTo((float) (bx - uy * width), (float) (by + ux * width));
        p.lineTo((float) x2, (float) y2);
        p.lineTo((float) (bx + uy * width), (float) (by - ux * width));
        if (style > 0) {
            p.closePath();
            // For a closed head the line should stop at the centre of the base.
            this.end = new Point2D.Double(bx, by);
        } else {
            this.end = null;
        }
        this.path = p;
    }
}
