/*
 * Builds and arranges a graph view's diagram as a background task. execute lays out the root group
 * recursively, then queues the scroll pane's showContent on the Swing event thread unless the task
 * was cancelled. layoutGroup makes a view node for each partition, sizes it from its nested group
 * while depth remains, makes an edge view for each relation and runs GraphLayouter. NodeSizes
 * reads and moves those views through NodeRegistry, so every node and edge must be registered
 * before the layout call.
 */
package com.miretra.widgets.diagram;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.layout.SizeProvider;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Relation;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.busy.BusyScrollPane;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PDimension;

/**
 * Lays out a graph view's diagram off the event thread: makes the nodes and edges with the view's
 * view factory, lays out nested groups inside out (down to the layout depth) and then each level,
 * and finally shows the canvas again in the scroll pane. The view hears of the end as the task's
 * listener.
 */
public class LayoutTask extends ThreadTask {

    private final BusyScrollPane pane;
    private final GraphView view;
    private final HGView diagram;
    private final int depth;
    private final boolean fast;

    public LayoutTask(BusyScrollPane pane, GraphView view, HGView diagram, int depth, boolean fast) {
        super(view);
        this.pane = pane;
        this.view = view;
        this.diagram = diagram;
        this.depth = depth;
        this.fast = fast;
    }

    public HGView getDiagram() {
        return diagram;
    }

    @Override
    protected void execute() throws Exception {
        if (diagram != null) {
            layoutGroup(diagram.getRootGroup(), depth);
        }
        if (!isCancelled()) {
            // execute runs off the event thread, so showing the canvas is handed to it; a
            // cancelled task leaves the pane as it was.
            SwingUtilities.invokeLater(pane::showContent);
        }
    }

    /** Lays out the group's graph after its nested groups; returns the bounds of its nodes. */
    private PBounds layoutGroup(Decoration group, int depthLeft) {
        Graph graph = group.getGraph();
        PBounds all = new PBounds();
        for (NodeCursor nc = graph.nodeIterator(); nc.hasNext() && !isCancelled();) {
            Partition p = (Partition) nc.next();
            PNode node = view.getLayoutStyle().createPartitionView(view, p);
            NodeRegistry.register(p, node);
            Decoration sub = p.getKeyHolder().getGroup();
            // Depth limits nesting: with depth 2 the root's partitions lay out their groups at
            // depthLeft 1, and partitions there get the fixed 40×20 box instead of recursing.
            PBounds inner = sub != null && depthLeft > 1 ? layoutGroup(sub, depthLeft - 1) : new PBounds(0, 0, 40, 20);
            if (node instanceof PartitionNode) {
                ((PartitionNode) node).fitBounds(inner);
            }
            // The inner bounds become the node's size; its position is set again by
            // setNodeLocation during the layout.
            node.setBounds(inner);
        }
        for (EdgeCursor ec = graph.edgeIterator(); ec.hasNext() && !isCancelled();) {
            Relation r = (Relation) ec.next();
            NodeRegistry.register(r, view.getLayoutStyle().createEdge(view, r));
        }
        // Stopping here skips the layout, leaving nodes unplaced and returning empty bounds.
        if (isCancelled()) {
            return all;
        }
        // The layouter gets sizes and sends positions back through NodeSizes, which finds the
        // views registered above.
        new GraphLayouter().applyLayout(graph, new NodeSizes(), GraphLayouter.KIND_ONE, !fast);
        for (NodeCursor nc = graph.nodeIterator(); nc.hasNext();) {
            PNode node = NodeRegistry.getNodeFor(nc.next());
            if (node != null) {
                // The union of the placed nodes' bounds is what the parent level uses to size the
                // enclosing partition.
                all.add(node.getBoundsReference());
            }
        }
        return all;
    }

    /** Gives the layout the sizes of the made nodes and applies its results to them. */
    private static final class NodeSizes implements SizeProvider {

        public Dimension2D getNodeSize(Node n) {
            PNode node = NodeRegistry.getNodeFor(n);
            // Nodes without a registered view count as 40×20, the same size as a partition with no
            // nested layout.
            return node == null ? new PDimension(40, 20) : new PDimension(node.getWidth(), node.getHeight());
        }

        public Dimension2D getEdgeSize(Edge e) {
            PNode edge = NodeRegistry.getUIFor(e);
            PNode label = edge instanceof BaseEdge ? ((BaseEdge) edge).getVisualNode() : null;
            // An edge with no visual node takes no space in the layout.
            return label == null ? new PDimension(0, 0) : new PDimension(label.getWidth(), label.getHeight());
        }

        public void setNodeLocation(Node n, Point2D location) {
            PNode node = NodeRegistry.getNodeFor(n);
            if (node != null) {
                // Only the position changes; the size set before the layout is kept.
                node.setBounds(location.getX(), location.getY(), node.getWidth(), node.getHeight());
            }
        }

        public void setBendPoints(Edge e, Point2D[] points) {
            PNode edge = NodeRegistry.getUIFor(e);
            // Fewer than two points cannot form a polyline, so the edge keeps its previous path.
            if (edge instanceof BaseEdge && points.length >= 2) {
                ((BaseEdge) edge).layoutPoints(points);
            }
        }

        public void setLabelLocation(Edge e, Point2D location) {
            PNode edge = NodeRegistry.getUIFor(e);
            PNode label = edge instanceof BaseEdge ? ((BaseEdge) edge).getVisualNode() : null;
            if (label != null) {
                label.setOffset(location.getX(), location.getY());
            }
        }
    }
}
