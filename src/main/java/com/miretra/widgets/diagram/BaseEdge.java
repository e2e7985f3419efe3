package com.miretra.widgets.diagram;

import java.awt.geom.Point2D;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

/**
 * A diagram edge: a polyline through the control points given by the layout, with a visual node
 * (weight text or label) centred on the middle of the line.
 */
public abstract class BaseEdge extends PPath {

    /** The node shown on the edge. */
    public abstract PNode getVisualNode();

    /** Draws the edge through the points and centres the visual node on the line's middle. */
    public void layoutPoints(Point2D[] controlPoints) {
        setPathToPolyline(controlPoints);
        PNode visual = getVisualNode();
        // With no points there is no middle, so the visual node keeps its place.
        if (visual != null && controlPoints.length > 0) {
            Point2D mid = middleOf(controlPoints);
            // The offset is the node's corner, so half its size is taken off to centre it.
            visual.setOffset(mid.getX() - visual.getWidth() / 2, mid.getY() - visual.getHeight() / 2);
        }
    }

    /** The point halfway along the polyline. */
    private static Point2D middleOf(Point2D[] p) {
        double total = 0;
        for (int i = 1; i < p.length; i++) {
            total += p[i - 1].distance(p[i]);
        }
        double half = total / 2;
        for (int i = 1; i < p.length; i++) {
            double seg = p[i - 1].distance(p[i]);
            // Zero-length segments are skipped, since they would divide by zero.
            if (seg >= half && seg > 0) {
                // For example, points (0,0), (10,0), (10,10) have a total of 20 and a half of 10.
                // The half is reached at the end of the first segment, giving (10,0).
                double t = half / seg;
                return new Point2D.Double(p[i - 1].getX() + t * (p[i].getX() - p[i - 1].getX()),
                        p[i - 1].getY() + t * (p[i].getY() - p[i - 1].getY()));
            }
            half -= seg;
        }
        // Reached for a single point or all-equal points, and when rounding leaves a tiny
        // remainder; the last point is then the middle.
        return p[p.length - 1];
    }
}
