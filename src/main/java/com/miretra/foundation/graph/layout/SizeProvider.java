package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * Connects a layout algorithm to a drawing: gives the sizes of nodes and edge labels, and takes
 * back the computed node locations, edge bend points and label locations.
 */
public interface SizeProvider {

    /**
     * Size of the node, read by the layout before it places the node.
     */
    Dimension2D getNodeSize(Node node);

    /** Size of the edge's label (tag). */
    Dimension2D getEdgeSize(Edge edge);

    /** Sets the upper-left corner of the node. */
    void setNodeLocation(Node node, Point2D location);

    /**
     * Receives the computed bend points of the edge's route.
     */
    void setBendPoints(Edge edge, Point2D[] bends);

    /** Sets the upper-left corner of the edge's label. */
    void setLabelLocation(Edge edge, Point2D location);
}
