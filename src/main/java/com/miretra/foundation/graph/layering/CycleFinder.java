package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.cycle.EdgeWeighter;
import com.miretra.foundation.graph.cycle.WeightStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Finds cycles within a <code>Graph</code>.
 */
public class CycleFinder implements EdgeWeighter {


    /**
     * Returns a list of representing all the cycles within the <code>graph</code>.
     *
     * @param graph The graph to be analyzed for cycles
     * @return A list of all WeightSteps describing the cycles
     */
    public java.util.List findCycles(Graph graph) {
        return collectCycles(graph, false);
    }

    /**
     * Returns the frst cycle that can be identified within the <code>graph</code>
     * @param g The graph to be analyzed for cycles
     * @return The single WeightStep describing a cycle, if one exists, otherwise null
     */

    public WeightStep findCycle(Graph g) {
        java.util.List list = collectCycles(g, true);
        // null when no cycle is found.
        return (list.size() == 0) ? null : (WeightStep) list.get(0);
    }

    /**
     * @param graph The graph under scrutiny
     * @return true iff there are cycles in the given graph
     */
    public boolean hasCycle(Graph graph) {
        return collectCycles(graph, true).size() > 0;
    }

    private java.util.List collectCycles(Graph graph, boolean stopAtFirst) {

        ArrayList result = new ArrayList();
        graph.clearMarks();
        // Nodes and their outgoing edges are sorted so the search, and the cycles it finds, do not
        // depend on iteration order. Marks are cleared first so visited flags from earlier runs do
        // not hide nodes.
        List nodes = new ArrayList(graph.getNodes());
        Collections.sort(nodes);
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node) i.next();
            if (!node.visited) {
                visitNode(result, graph, node, new Stack(), stopAtFirst);
            }
        }
        return result;
    }


    /**
     * Depth-first search; stack holds the edges on the current path from the root.
     */
    private boolean visitNode(java.util.List result, Graph graph, Node node, Stack stack, boolean stopAtFirst) {
        node.visited = true;

        // outgoing edges
        java.util.List edges = new ArrayList(node.edgesOf(0));
        Collections.sort(edges);

        for (Iterator i = edges.iterator(); i.hasNext();) {
            Edge edge = (Edge) i.next();
            Node endnode = edge.target;

            if (!endnode.visited) {
                stack.push(edge);
                // With stopAtFirst, a found cycle unwinds the whole search at once.
                if (visitNode(result, graph, endnode, stack, stopAtFirst) && stopAtFirst) return true;
                stack.pop();
            } else {
                // The edge reaches a visited node. If some path edge starts there, the path from
                // that edge to the top of the stack, plus this edge, form a cycle. With a→b and
                // b→c on the stack, edge c→a gives [c→a, a→b, b→c].
                List currCycle = null;
                for (int s = 0; s < stack.size(); s++) {
                    Edge scE = (Edge) stack.elementAt(s);
                    if (currCycle != null) {
                        currCycle.add(scE);
                    } else {
                        if (scE.source == endnode) {
                            currCycle = new ArrayList();
                            currCycle.add(edge);
                            currCycle.add(scE);
                        }
                    }
                }
                if (!(currCycle == null)) {
                    result.add(new WeightStep(currCycle));
                    if (stopAtFirst) return true;
                }
            }

        }
        return false;
    }
}
