package com.miretra.foundation.graph.events;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that processes a graph and fires events to its listeners. The <code>NodeSequence</code> class allocates
 * instances of this class and uses them to process derived copies of the original graph, thereby
 * allowing <code>NodeSequence</code> to produce a total ordering of the nodes.
 */
public class ListenerDispatcher {

    /**
     * List of GraphListeners.
     */
    private List listeners = new ArrayList();

    /**
     * Determines the order of nodes in the <code>graph</code>
     * @param graph The graph to obtain a node ordering for.
     */
    public void processGraph(Graph graph) {
        // This is the only end of the recursion; graphStarted fires once the graph has no nodes
        // left, not at the start.
        if (graph.isEmpty()) {
            fireGraphStarted(graph);
            return;
        }

        List headNodes = new ArrayList();
        List tailNodes = new ArrayList();
        NodeCursor nc = graph.nodeIterator();

        while (nc.hasNext()) {
            // A node with no incoming edges counts as a head even when it also has no outgoing
            // edges.
            Node node = nc.next();
            // 1: incoming edges, 0: outgoing edges
            if (node.edgeCount(1, false) == 0) {
                headNodes.add(node);
            } else if (node.edgeCount(0, false) == 0) {
                tailNodes.add(node);
            }
        }

        if (headNodes.size() > 0 || tailNodes.size() > 0) {

            for (int i = 0; i < headNodes.size(); i++) {
                Node headNode = (Node) headNodes.get(i);
                // Heads are reported through nodeRemoved and tails through nodeAdded. Detaching
                // them can leave new heads and tails for the next round.
                headNode.disconnect();
                fireNodeRemoved(headNode);
            }

            for (int i = 0; i < tailNodes.size(); i++) {
                Node tailNode = (Node) tailNodes.get(i);
                tailNode.disconnect();
                fireNodeAdded(tailNode);
            }

            processGraph(graph);
        } else {
            // Every remaining node has both incoming and outgoing edges. A listener is expected to
            // break this by detaching a node and calling processGraph again.
            fireGraphFinished(graph);
        }
    }

    public void addListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GraphListener listener) {
        listeners.remove(listener);
    }

    protected void fireNodeAdded(Node node) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GraphListener) listeners.get(i)).nodeAdded(node);
        }
    }

    protected void fireNodeRemoved(Node node) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GraphListener) listeners.get(i)).nodeRemoved(node);
        }
    }

    protected void fireGraphFinished(Graph graph) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GraphListener) listeners.get(i)).graphFinished(graph);
        }
    }

    protected void fireGraphStarted(Graph graph) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GraphListener) listeners.get(i)).graphStarted(graph);
        }
    }
}
