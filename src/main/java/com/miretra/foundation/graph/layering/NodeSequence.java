package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.NodeOrder;
import com.miretra.foundation.graph.derived.GraphNodeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;
import com.miretra.foundation.graph.events.GraphListener;
import com.miretra.foundation.graph.events.ListenerDispatcher;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a total ordering of the nodes within the <code>source</code> <code>Graph</code>.
 */
public class NodeSequence implements NodeOrder, GraphListener {
    /**
     * A derived copy of the source Graph
     */
    private LayerGraphBase derivedGraph;

    /**
     * A class that visits every node within the <code>derivedGraph</code> and constructs the ordering.
     */
    private ListenerDispatcher listenerDispatcher;

    /**
     * Input nodes for the total ordering.
     */
    private List headNodes;

    /**
     * Outpus nodes for the total ordering.
     */
    private List tailNodes;

    /**
     * Total ordering of all nodes within the source Graph
     */
    private List sequence;

    /**
     * Create a new NodeSequence based on the <code>originalGraph</code>.
     *
     * @param originalGraph The graph for which to compute the total ordering of nodes.
     */
    public NodeSequence(Graph originalGraph) {
        this.headNodes = new ArrayList();
        this.tailNodes = new ArrayList();
        this.sequence = null;

        this.derivedGraph = new LayerGraphBase(originalGraph);
        this.listenerDispatcher = new ListenerDispatcher();
        listenerDispatcher.addListener(this);
        // The whole ordering is built during this call through the listener callbacks. When it
        // returns, sequence is set and the working state is released.
        listenerDispatcher.processGraph(derivedGraph);
    }

    /**
     * Selects the node with the largest difference between its incoming and outgoing edge counts.
     * The method will return the the next Node to be added to the total ordering.
     * @param graph The graph from which a node will be selected.
     * @return The next node to be added to the total ordering.
     */
    protected Node selectNextNode(Graph graph) {
        int maxDiff = -1;
        Node bestNode = null;
        NodeCursor nc = graph.nodeIterator();
        while (nc.hasNext()) {
            Node node = nc.next();
            // Incoming minus outgoing edges; on a tie the first node with the largest difference
            // wins.
            int diff = (node.edgeCount(1, true) - node.edgeCount(0, true));
            if (diff > maxDiff) {
                maxDiff = diff;
                bestNode = node;
            }
        }
        return bestNode;
    }

    public final void nodeAdded(Node node) {
        // Nodes passed here keep their arrival order at the front of the sequence.
        headNodes.add(node);
    }

    public final void nodeRemoved(Node node) {
        // Nodes passed here are inserted at the front of tailNodes, so the last one reported comes
        // first among them at the end of the sequence.
        tailNodes.add(0,node);
    }

    public final void graphFinished(Graph graph) {
        // Called when every remaining node has both incoming and outgoing edges. Detaching the
        // chosen node breaks this before the graph is processed again.
        Node bestNode = selectNextNode(graph);
        headNodes.add(bestNode);
        bestNode.disconnect();
        listenerDispatcher.processGraph(derivedGraph);
    }

    public final void graphStarted(Graph graph) {
        sequence = new ArrayList(headNodes);
        sequence.addAll(tailNodes);
        for (int i = 0; i < sequence.size(); i++) {
            GraphNodeBase node = (GraphNodeBase) sequence.get(i);
            // Maps derived nodes back to the original graph's nodes, so getNode and indexOf work
            // with those.
            sequence.set(i, node.getSourceNode());
        }
        // Only sequence is needed after this point.
        headNodes = null;
        tailNodes = null;
        listenerDispatcher = null;
        derivedGraph = null;
    }

    public final int size() {
        return sequence.size();
    }

    public final Node getNode(int i) {
        return ((Node) sequence.get(i));
    }

    public final int indexOf(Node node) {
        return sequence.indexOf(node);
    }

    public void printSequence(PrintStream out, boolean showGuides) {
        out.println("[NODE SEQUENCE]");
        for (int i = 0; i < size(); i++) {
            Node node = getNode(i);
            out.print("  : ");
            out.println(node);
            if (showGuides) {
                for (EdgeCursor ec = node.edgeIterator(0); ec.hasNext();) {
                    Node child = ec.next().target;
                    // Only edges to nodes later in the sequence are printed as guides.
                    if (indexOf(child) > i) {
                        out.print("  : ");
                        out.print(" --> ");
                        out.println(child);
                    }
                }
            }
        }

    }
}
