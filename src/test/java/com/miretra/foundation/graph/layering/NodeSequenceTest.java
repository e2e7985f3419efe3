/*
 * Checks the node order that NodeSequence builds: on a chain, sinks come before sources, and in a
 * cycle the node with the most incoming weight comes first. It also checks that building the
 * sequence leaves the graph's edges in place.
 */
package com.miretra.foundation.graph.layering;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.key.StringKey;
import org.junit.Test;

public class NodeSequenceTest {

    static Node n(Graph g, String name) {
        return g.getOrAddNode(new StringKey(name));
    }

    @Test
    public void ordersAChainFromSinkToSourceOverTheOriginalNodes() {
        Graph g = new Graph();
        n(g, "a").connectTo(n(g, "b"));
        n(g, "b").connectTo(n(g, "c"));
        NodeSequence seq = new NodeSequence(g);
        assertEquals(3, seq.size());
        // For the chain a to b to c, the sink c gets index 0 and the source a gets the last index,
        // 2.
        assertSame(n(g, "c"), seq.getNode(0));
        assertEquals(1, seq.indexOf(n(g, "b")));
        assertEquals(2, seq.indexOf(n(g, "a")));
        // Building the sequence leaves both edges in the graph.
        assertEquals(2, g.getEdges().size());
    }

    @Test
    public void breaksACycleByTakingTheNodeWithMostIncomingWeightFirst() {
        Graph g = new Graph();
        n(g, "a").connectTo(n(g, "b")).setWeight(1);
        n(g, "b").connectTo(n(g, "c")).setWeight(1);
        n(g, "c").connectTo(n(g, "a")).setWeight(5);
        NodeSequence seq = new NodeSequence(g);
        assertEquals(3, seq.size());
        // Node a receives weight 5 from c, more than b or c receives, so it is placed first.
        assertSame(n(g, "a"), seq.getNode(0));
    }
}
