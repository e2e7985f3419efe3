/*
 * Tests Graph's node lookup by key, copying, marking with the hidden filter, removal of marked
 * elements and shortcut edges, deep search through subgraph nodes, and clearing. The helpers n and
 * e name nodes by string and create them on demand, so the same name always refers to the same
 * node within a graph.
 */
package com.miretra.foundation.graph;

import static org.junit.Assert.*;

import com.miretra.util.key.StringKey;
import java.util.NoSuchElementException;
import org.junit.Test;

public class GraphTest {

    /**
     * Returns the node for an equal key, adding one when none exists.
     */
    static Node n(Graph g, String name) {
        return g.getOrAddNode(new StringKey(name));
    }

    /**
     * Adds an edge between two named nodes, creating either node when it is missing.
     */
    static Edge e(Graph g, String from, String to) {
        return n(g, from).connectTo(n(g, to));
    }

    @Test
    public void copyKeepsStructureFlagsAndWeightInANewGraph() {
        Graph g = new Graph();
        Edge ab = e(g, "a", "b");
        ab.setWeight(4);
        ab.setFlags(6);
        e(g, "b", "c");

        Graph copy = g.copyGraph();
        assertEquals(3, copy.nodeCount());
        assertEquals(2, copy.getEdges().size());
        // findEdge gives the copy's counterpart of an edge from the original graph.
        Edge ab2 = copy.findEdge(ab);
        assertNotSame(ab, ab2);
        assertSame(copy, ab2.getGraph());
        assertEquals(4, ab2.getWeight());
        assertEquals(6, ab2.getFlags());
        // Direction is kept: the copy has b to c but no c to b.
        assertNull(copy.findNode("c", true).edgeTo(copy.findNode("b", true)));
    }

    @Test
    public void getOrAddNodeReusesTheNodeOfAnEqualKey() {
        Graph g = new Graph();
        Node a = n(g, "a");
        assertSame(a, n(g, "a"));
        assertEquals(1, g.nodeCount());
    }

    @Test
    public void markedElementsAreHiddenOnlyWhenFilteringAndRemovedByRemoveMarked() {
        Graph g = new Graph();
        e(g, "a", "b");
        Edge bc = e(g, "b", "c");
        Node d = n(g, "d");
        g.mark(d);
        g.mark(bc);

        // With the filter off, the marked node d and edge bc still count: 4 nodes and 2 edges.
        assertEquals(4, g.nodeCount());
        assertEquals(2, g.getEdges().size());
        // Turning setShowHidden on is what hides the marked elements here, dropping the counts to
        // 3 nodes and 1 edge.
        g.setShowHidden(true);
        assertEquals(3, g.nodeCount());
        assertEquals(1, g.getEdges().size());
        assertEquals(1, g.countMarkedNodes());
        assertEquals(1, g.countMarkedEdges());
        // The copy respects the filter and leaves out the marked node.
        assertEquals(3, g.copyGraph().nodeCount());

        g.removeMarked();
        assertFalse(g.hasMarked());
        assertNull(g.findNodeOrNull("d"));
        assertNull(n(g, "b").edgeTo(n(g, "c")));
    }

    @Test
    public void removeMarkedDetachesTheEdgesOfARemovedNode() {
        Graph g = new Graph();
        Node a = n(g, "a");
        e(g, "a", "b");
        // Marking b and removing it must also remove the edge a to b from a's forward list.
        g.mark(n(g, "b"));
        g.removeMarked();
        assertNull(g.findNodeOrNull("b"));
        assertTrue(a.edgesOf(Edge.FORWARD).isEmpty());
    }

    @Test
    public void removeReciprocalDropsOnlyShortcutEdges() {
        Graph g = new Graph();
        e(g, "a", "b");
        e(g, "b", "c");
        e(g, "a", "c");
        // The edge a to c is dropped because a to b to c also connects a to c; the count of
        // removed edges is returned, and a repeat finds nothing more.
        assertEquals(1, g.removeReciprocal());
        assertNull(n(g, "a").edgeTo(n(g, "c")));
        assertNotNull(n(g, "a").edgeTo(n(g, "b")));
        assertEquals(0, g.removeReciprocal());
    }

    @Test
    public void findNodeThrowsOnlyWhenAsked() {
        Graph g = new Graph();
        // With false the lookup returns null; with true it throws NoSuchElementException whose
        // message is the key.
        assertNull(g.findNode("x", false));
        try {
            g.findNode("x", true);
            fail();
        } catch (NoSuchElementException expected) {
            assertEquals("x", expected.getMessage());
        }
    }

    @Test
    public void findDeepSearchesSubgraphsOfNodes() {
        Graph inner = new Graph();
        n(inner, "deep");
        Graph outer = new Graph();
        outer.addNode(new GraphNodeWithSub(outer, inner));

        // findNodeOrNull looks only at the top-level nodes, while findDeep also searches the
        // subgraph of a SpecialNode.
        assertNull(outer.findNodeOrNull("deep"));
        assertEquals("deep", outer.findDeep("deep", true).getKey());
        assertNull(outer.findDeep("none", false));
    }

    @Test
    public void clearDisconnectsEverything() {
        Graph g = new Graph();
        e(g, "a", "b");
        g.mark(n(g, "c"));
        g.clear();
        assertTrue(g.isEmpty());
        assertEquals(0, g.countMarkedNodes());
    }

    /** A node holding a subgraph, as derived graphs build them. */
    static class GraphNodeWithSub extends Node implements SpecialNode {
        /**
         * The graph returned as this node's subgraph.
         */
        final Graph sub;

        /**
         * Keyed "holder" in graph g; the test adds it to the graph with addNode after constructing
         * it.
         */
        GraphNodeWithSub(Graph g, Graph sub) {
            super(g, new StringKey("holder"));
            this.sub = sub;
        }

        public Graph getSubgraph() {
            return sub;
        }

        public int getSubgraphType() {
            return 0;
        }
    }

    @Test
    public void filteredCopyLeavesOutEdgesIntoMarkedNodes() {
        Graph g = new Graph();
        e(g, "a", "b");
        e(g, "a", "c");
        // Node c is marked and the filter is on, so the copy keeps a, b and the edge between them,
        // and leaves out a to c because its end is hidden.
        g.mark(n(g, "c"));
        g.setShowHidden(true);
        Graph copy = g.copyGraph();
        assertEquals(2, copy.nodeCount());
        assertEquals(1, copy.getEdges().size());
    }
}
