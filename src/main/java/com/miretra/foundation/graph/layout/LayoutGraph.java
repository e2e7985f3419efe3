package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.DummyKey;
import com.miretra.foundation.graph.layering.FesCalculators;
import com.miretra.foundation.graph.layering.FesLayering;
import com.miretra.foundation.graph.util.LayeringAssigner;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.key.Keyed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A copy of a graph prepared for the column-based hierarchical layout: its {@link LayoutNode}s are
 * put in layers (cycles broken by the default feedback edge set), edges that skip layers are
 * carried through dummy nodes, and every node knows its rank and its position in its layer.
 */
public class LayoutGraph extends Graph {

    public static final String[] DIRECTION_NAMES = {"down", "up"};

    private final List layers = new ArrayList();

    /**
     * Layers the copy, routes long edges through dummies, then numbers positions, in that order.
     */
    public LayoutGraph(Graph source) {
        LayeringAssigner.copyEdgesInto(source, this);
        FesLayering layering = new FesLayering(this, FesCalculators.defaultCalculator());
        for (int i = 0; i < layering.getLayerCount(); i++) {
            List layer = new ArrayList();
            FesLayering.FesLayer l = layering.getLayer(i);
            for (int j = 0; j < l.size(); j++) {
                // Each layered node maps back to a node of this graph; its layer index becomes its
                // rank.
                LayoutNode n = (LayoutNode) l.getNode(j).getSourceNode();
                n.setRank(i);
                layer.add(n);
            }
            layers.add(layer);
        }

        int dummies = 0;
        // The edges are copied to a list first because the loop removes and adds edges.
        for (Iterator it = new ArrayList(getEdges()).iterator(); it.hasNext();) {
            Edge e = (Edge) it.next();
            LayoutNode from = (LayoutNode) e.source, to = (LayoutNode) e.target;
            // Edges within one layer or between adjacent layers are left as they are.
            if (Math.abs(to.getRank() - from.getRank()) < 2) continue;
            // Edges pointing up are routed too, stepping down through the ranks; an edge from rank
            // 1 to rank 4 becomes 1, dummy 2, dummy 3, 4.
            int step = to.getRank() > from.getRank() ? 1 : -1;
            e.removeFromGraph();
            Node prev = from;
            for (int r = from.getRank() + step; r != to.getRank(); r += step) {
                // Dummy keys count from 1 across the whole graph, so no two dummies share a key.
                LayoutNode dummy = (LayoutNode) addNodeFor(new DummyKey(++dummies));
                // The dummy is appended to its layer, after the nodes already there.
                dummy.setRank(r);
                ((List) layers.get(r)).add(dummy);
                prev.connectTo(dummy);
                prev = dummy;
            }
            prev.connectTo(to);
        }

        // Positions are set only after all dummies exist, so they match the final order of each
        // layer.
        for (int i = 0; i < layers.size(); i++) {
            List layer = (List) layers.get(i);
            for (int j = 0; j < layer.size(); j++) ((LayoutNode) layer.get(j)).setPosition(j);
        }
    }

    public Node createNode(Keyed payload) {
        return new LayoutNode(this, payload);
    }

    public int getLayerCount() {
        return layers.size();
    }

    /** The nodes of a layer, in position order. */
    public LayoutNode[] getNodesInLayer(int layer) {
        List l = (List) layers.get(layer);
        return (LayoutNode[]) l.toArray(new LayoutNode[l.size()]);
    }

    /** The number of columns: the size of the widest layer. */
    public int getColumnCount() {
        int max = 0;
        for (int i = 0; i < layers.size(); i++) max = Math.max(max, ((List) layers.get(i)).size());
        return max;
    }

    /** Logs a step of the layout. */
    public void trace(String message) {
        HeadwayLogger.debug(message);
    }
}
