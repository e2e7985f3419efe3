/*
 * Tests the rules Edge enforces on its ends, its bit-set flags, taking an edge out and putting it
 * back with reverse and restore, and the refusal of a second edge between the same two nodes.
 */
package com.miretra.foundation.graph;

import static org.junit.Assert.*;

import com.miretra.util.key.StringKey;
import org.junit.Test;

public class EdgeTest {

    @Test
    public void rejectsSelfLoopsNullEndsAndEndsInDifferentGraphs() {
        Graph g = new Graph(), h = new Graph();
        Node a = g.addNodeFor(new StringKey("a"));
        Node x = h.addNodeFor(new StringKey("x"));
        // Three invalid pairs in turn: a self loop, a null end, and ends from two different
        // graphs.
        for (Node[] ends : new Node[][] {{a, a}, {a, null}, {a, x}}) {
            try {
                new Edge(ends[0], ends[1]);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        // The failed constructions must leave a without any edge.
        assertEquals(0, a.edgeCount(Edge.FORWARD, false));
    }

    @Test
    public void flagsAreBitSets() {
        Graph g = new Graph();
        Edge e = g.addNodeFor(new StringKey("a")).connectTo(g.addNodeFor(new StringKey("b")));
        e.addFlag(1);
        e.addFlag(4);
        // Flags 1 and 4 are set, so 5 matches while 3 does not because bit 2 is missing: every bit
        // of the argument must be set.
        assertTrue(e.hasFlag(5));
        assertFalse(e.hasFlag(3));
        // Clearing bit 1 from 5 leaves 4.
        e.setFlag(1, false);
        assertEquals(4, e.getFlags());
    }

    @Test
    public void reverseTakesTheEdgeOutAndRestorePutsItBack() {
        Graph g = new Graph();
        Node a = g.addNodeFor(new StringKey("a")), b = g.addNodeFor(new StringKey("b"));
        Edge e = a.connectTo(b);
        g.mark(e);
        e.reverse();
        assertTrue(e.isReversed());
        assertNull(a.edgeTo(b));
        // Reversing also drops the edge's mark in the graph.
        assertFalse(g.isMarked(e));
        e.restore();
        assertSame(e, a.edgeTo(b));
        assertSame(e, b.edgesOf(Edge.BACKWARD).get(0));

        e.reverse();
        // A new a-to-b edge is added while e is out of the graph.
        Edge other = a.connectTo(b);
        e.restore();
        // The newcomer keeps its place, yet e still ends up no longer reversed.
        assertSame(other, a.edgeTo(b));
        assertFalse(e.isReversed());
    }

    @Test
    public void addToGraphRefusesASecondEdgeBetweenTheSameNodes() {
        Graph g = new Graph();
        Node a = g.addNodeFor(new StringKey("a")), b = g.addNodeFor(new StringKey("b"));
        a.connectTo(b);
        try {
            // A bare constructor does not attach the edge; addToGraph does, and it rejects the
            // duplicate.
            new Edge(a, b).addToGraph();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1, a.edgeCount(Edge.FORWARD, false));
    }
}
