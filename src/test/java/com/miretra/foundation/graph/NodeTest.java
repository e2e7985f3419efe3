/*
 * Tests Node's edge creation and counting, path search in either edge direction, and disconnect.
 */
package com.miretra.foundation.graph;

import static org.junit.Assert.*;

import com.miretra.util.key.StringKey;
import org.junit.Test;

public class NodeTest {

    static Node n(Graph g, String name) {
        return g.getOrAddNode(new StringKey(name));
    }

    @Test
    public void connectToReturnsTheExistingEdgeAndListsItAtBothEnds() {
        Graph g = new Graph();
        Node a = n(g, "a"), b = n(g, "b");
        Edge ab = a.connectTo(b);
        ab.setWeight(3);
        // A second connectTo returns the existing edge and leaves its weight of 3 alone.
        assertSame(ab, a.connectTo(b));
        assertEquals(3, ab.getWeight());
        assertEquals(1, a.edgeCount(Edge.FORWARD, false));
        assertEquals(0, a.edgeCount(Edge.BACKWARD, false));
        // The edge is listed forward at a and backward at b.
        assertSame(ab, b.edgesOf(Edge.BACKWARD).get(0));
        try {
            a.connectTo(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void weightedEdgeCountSumsWeights() {
        Graph g = new Graph();
        Node a = n(g, "a");
        a.connectTo(n(g, "b")).setWeight(2);
        a.connectTo(n(g, "c")).addWeight(-5);
        assertEquals(2, a.edgeCount(Edge.FORWARD, false));
        // Unweighted, the count is 2 edges; weighted, 2 + (-5) = -3, which holds only if a new
        // edge starts at weight 0.
        assertEquals(-3, a.edgeCount(Edge.FORWARD, true));
    }

    @Test
    public void findPathIgnoresTheDirectEdgeAndFollowsEdgeDirection() {
        Graph g = new Graph();
        Node a = n(g, "a"), b = n(g, "b"), c = n(g, "c");
        a.connectTo(c);
        // With only the direct edge a to c there is no path, since the direct edge is not followed
        // when the last argument is true.
        assertNull(a.findPath(c, Edge.FORWARD, true));

        a.connectTo(b);
        b.connectTo(c);
        GraphPath p = a.findPath(c, Edge.FORWARD, true);
        assertEquals("a-->b-->c", p.toString());
        // Paths follow edge direction, so nothing leads from c back to a.
        assertNull(c.findPath(a, Edge.FORWARD, true));
    }

    @Test
    public void disconnectDetachesEdgesInBothDirectionsAndLeavesTheGraph() {
        Graph g = new Graph();
        Node a = n(g, "a"), b = n(g, "b"), c = n(g, "c");
        a.connectTo(b);
        b.connectTo(c);
        // Disconnect removes b from the graph and detaches its edges at both neighbours.
        b.disconnect();
        assertNull(g.findNodeOrNull("b"));
        assertEquals(0, a.edgeCount(Edge.FORWARD, false));
        assertEquals(0, c.edgeCount(Edge.BACKWARD, false));
        assertTrue(g.getEdges().isEmpty());
    }

    @Test
    public void backwardPathListsItsEdgesInEdgeOrder() {
        Graph g = new Graph();
        Node a = n(g, "a"), b = n(g, "b"), c = n(g, "c");
        a.connectTo(b);
        b.connectTo(c);
        // Searching backward from c still lists the path in edge order, from a to c.
        assertEquals("a-->b-->c", c.findPath(a, Edge.BACKWARD, true).toString());
    }
}
