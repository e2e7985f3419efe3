package com.miretra.widgets.diagram;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.WeakHashMap;

import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PNode;

/**
 * Remembers which Piccolo node shows which model object (partition or relation), for the layout
 * and the canvas, and logs geometry while debugging.
 */
public final class NodeRegistry {

    /**
     * The map is static and shared by all views. Entries go once a model object is no longer
     * referenced elsewhere. Registering a model again replaces its node.
     */
    private static final Map<Object, PNode> NODES = new WeakHashMap<Object, PNode>();

    private NodeRegistry() {
    }

    /**
     * Synchronized because the layout registers and reads from a worker thread while the canvas
     * reads too.
     */
    public static synchronized void register(Object model, PNode node) {
        NODES.put(model, node);
    }

    /** The node showing the partition, or null. */
    public static synchronized PNode getNodeFor(Object partition) {
        return NODES.get(partition);
    }

    /** The edge node showing the relation, or null. */
    public static synchronized PNode getUIFor(Object relation) {
        // This reads the same map as getNodeFor.
        return NODES.get(relation);
    }

    public static void logBounds(String what, Rectangle2D r) {
        // Coordinates are truncated to whole numbers.
        HeadwayLogger.debug(what + ": x=" + (int) r.getX() + " y=" + (int) r.getY() + " w=" + (int) r.getWidth()
                + " h=" + (int) r.getHeight());
    }

    public static void logCoords(String what, Point2D p) {
        HeadwayLogger.debug(what + ": x=" + (int) p.getX() + " y=" + (int) p.getY());
    }
}
