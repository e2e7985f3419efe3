package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.FesCalculator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.derived.GraphEdgeBase;
import com.miretra.foundation.graph.derived.GraphNodeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A <code>DerivedLayeredGraph</code> is a derived graph with <code>GraphNode</code> instances arranged into layers, as well
 * as producing several metrics describing the relationships between layers.
 * <p/>
 * In order to create a <code>DerivedLayeredGraph</code>, we need only supply a cycle-breaker (FesCalculator) whose
 * feedback edges are left out while the layers are computed.
 */

public class DerivedLayeredGraph extends LayerGraphBase {

    /**
     * A flag to accompany edges - points in ascending direction
     */
    public static final int FORWARD = 0x1;

    /**
     * A flag to accompany edges - points at the same level
     */
    public static final int LEVEL = 0x2;

    /**
     * A flag to accompany edges - points in descending direction
     */
    public static final int BACKWARD = 0x4;

    /**
     * List of layers contained in this graph
     */
    protected Layer[] layers;


    /**
     * Copies the graph only; layers stays null unless the public constructor runs.
     */
    protected DerivedLayeredGraph(Graph source) {
        super(source);
    }

    /**
     * Main constructor for a <code>DerivedLayeredGraph</code>.
     *
     * @param source          The Graph to base this graph layering on
     * @param cycleBreakerClz The <code>FesCalculator</code> to use for breaking cycles within the <code>source</code>
     *                        <code>Graph</code>.
     */
    public DerivedLayeredGraph(Graph source, FesCalculator cycleBreakerClz) {

        this(source);

        // The feedback edges belong to this derived graph. They are taken out so the rest is
        // acyclic while layers are built.
        Edge[] feedbackEdges = cycleBreakerClz.calculate(this);

        for (int i = 0; i < feedbackEdges.length; i++) {
            feedbackEdges[i].removeFromGraph();
        }


        boolean stillMoreNodes = false;
        List oldLayers = new ArrayList();
        List candidates;

        // Each pass collects unplaced nodes whose predecessors all sit in earlier layers.
        // Candidates count as placed only once their Layer is built, so a node and its successor
        // never share a layer: a→b→c gives layers {a}, {b}, {c}. Nodes without incoming edges form
        // layer 0.
        do {
            stillMoreNodes = false;
            candidates = new ArrayList();
            // Iterate through as-yet-unplaced nodes
            for (NodeCursor nc = nodeIterator(); nc.hasNext();) {
                LayeredNode node = (LayeredNode) nc.next();

                if (!node.isPlaced()) {
                    stillMoreNodes = true;
                    if (node.allPredecessorsPlaced()) candidates.add(node);
                }

            }
            if (candidates.size() > 0) {
                oldLayers.add(new Layer(oldLayers.size(), candidates));
            }
        } while (candidates.size() > 0);

        // Unplaced nodes with no candidates left mean a cycle survived the edge removal.
        if (stillMoreNodes) {
            throw new IllegalStateException("Graph appears to be cyclic (FES failed)");
        }
        this.layers = new Layer[oldLayers.size()];
        oldLayers.toArray(this.layers);

        // Restore feedback edges
        for (int i = 0; i < feedbackEdges.length; i++) {
            // Restored edges now run flat or backward between layers, and EdgeCounts counts them
            // as such.
            feedbackEdges[i].addToGraph();
        }

    }

    public int getLayerCount() {
        return layers.length;
    }

    public Layer getLayer(int index) {
        return layers[index];
    }

    @Override
    public GraphNodeBase createNode(LayerGraphBase graph, Node node) {
        return new LayeredNode(node);
    }

    @Override
    public GraphEdgeBase createEdge(GraphNodeBase source, GraphNodeBase target, Edge edge) {
        return new LayeredEdge(source, target, edge);
    }


    public EdgeCounts newEdgeCounts() {
        return new EdgeCounts();
    }

    /**
     * A class representing a group of edge counts for the <code>DerivedLayeredGraph</code>
     */
    public class EdgeCounts {
        private int backwardCount, flatCount, forwardCount;
        private int weightedSum = 0;

        private EdgeCounts() {
            // Counts are weighted by edge weight and taken once, when newEdgeCounts() is called.
            for (EdgeCursor ec = edgeIterator(); ec.hasNext();) {
                LayeredEdge edge = (LayeredEdge) ec.next();
                int diff = edge.getLayerDifference();
                if (diff > 0) forwardCount += edge.getWeight();
                else if (diff < 0) backwardCount += edge.getWeight();
                else flatCount += edge.getWeight();
                if (diff <= 0) {
                    // Each non-forward edge adds weight times (span + 1). A flat edge of weight 2
                    // adds 2; a backward edge of weight 1 across 3 layers adds 4.
                    int factor = Math.abs(diff) + 1;
                    weightedSum += (edge.getWeight() * factor);
                }
            }

        }

        public int getWeightedSum() {
            return weightedSum;
        }

        public double getNonForwardFraction() {
            int total = getTotal();
            // An empty graph gives 0; 6 forward out of 8 in total gives 0.25.
            return (total == 0) ? 0 : ((double) (total - forwardCount)) / total;
        }

        public int getBackwardOrFlatCount() {
            return backwardCount + flatCount;
        }

        public int getTotal() {
            return backwardCount + flatCount + forwardCount;
        }

    }

    /**
     * A <code>GraphEdgeBase</code> that also points to a <code>DerivedLayeredGraph.LayeredNode</code>
     */
    public class LayeredEdge extends GraphEdgeBase {

        LayeredEdge(Node source, Node target, Edge sourceEdge) {
            super(source, target, sourceEdge);
        }

        public int getLayerDifference() {
            // Valid only after layering, when both endpoints have a layer.
            return ((LayeredNode) this.target).layer.index - ((LayeredNode) this.source).layer.index;
        }

        public int getDirection() {
            int diff = getLayerDifference();
            if (diff > 0) return FORWARD;
            if (diff < 0) return BACKWARD;
            return LEVEL;
        }

    }

    /**
     * A <code>GraphNodeBase</code> with a reference to a particular layer.
     */
    public class LayeredNode extends GraphNodeBase implements Comparable {

        private Layer layer = null;
        private int indexInLayer = -1;

        LayeredNode(Node node) {
            super(DerivedLayeredGraph.this, node);
        }

        /**
         * Checks incoming edges only; feedback edges are absent while this runs.
         */
        private boolean allPredecessorsPlaced() {
            // incoming edges
            for (EdgeCursor ec = edgeIterator(1); ec.hasNext();) {
                Edge edge = ec.next();
                if (!((LayeredNode) edge.source).isPlaced()) return false;
            }
            return true;
        }

        private boolean isPlaced() {
            return layer != null;
        }

        public Layer getLayer() {
            return layer;
        }

        public int getIndexInLayer() {
            return indexInLayer;
        }

        @Override
        public int compareTo(Object obj) {
            // Orders by the source node's description, so layer order does not depend on iteration
            // order.
            if (!(obj instanceof LayeredNode)) return -1;
            return getSourceNode().describe().compareTo(((LayeredNode) obj).getSourceNode().describe());
        }
    }


    /**
     * A class representing a single layer within the graph.
     */
    public class Layer {
        private final int index;
        private final DerivedLayeredGraph.LayeredNode[] nodes;

        protected Layer(int index, Collection nodes) {
            this.index = index;
            this.nodes = new DerivedLayeredGraph.LayeredNode[nodes.size()];
            nodes.toArray(this.nodes);
            Arrays.sort(this.nodes);
            for (int i = 0; i < this.nodes.length; i++) {
                this.nodes[i].layer = this;
                this.nodes[i].indexInLayer = i;
            }
        }

        public int getIndex() {
            return index;
        }

        public int getNodeCount() {
            return nodes.length;
        }

        public LayeredNode getNode(int indexInLayer) {
            return nodes[indexInLayer];
        }


    }
}
