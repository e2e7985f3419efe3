/*
 * Checks how TangleUtil splits a graph into groups. Components join nodes linked by an edge in
 * either direction and come back ordered by size, smallest first. Tangles keep only the groups
 * that contain a cycle. The tests build each graph with a chain helper, then read the groups back
 * through their members, their single node and their highest-degree node.
 */
package com.miretra.foundation.graph.tangle;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.util.key.StringKey;
import java.util.List;
import com.miretra.foundation.graph.Edge;
import org.junit.Test;

public class TangleUtilTest {

    /**
     * Adds an edge from each name to the next one, so link(g, "a", "b", "c") gives a→b and b→c. A
     * chain of fewer than two names never enters the loop and adds nothing, not even a node.
     */
    static void link(Graph g, String... chain) {
        for (int i = 0; i + 1 < chain.length; i++)
            g.getOrAddNode(new StringKey(chain[i])).connectTo(g.getOrAddNode(new StringKey(chain[i + 1])));
    }

    @Test
    public void componentsJoinAcrossEitherEdgeDirectionSmallestFirst() {
        Graph g = new Graph();
        link(g, "a", "b");
        link(g, "c", "b");   // a and c only meet through b's incoming edges
        link(g, "x", "y");
        g.addNodeFor(new StringKey("lone"));

        // Expected groups are {lone}, {x,y} and {a,b,c}, listed by size. Only the one-node group
        // reports a single node; the three-node group reports null.
        List comps = TangleUtil.findComponents(g);
        assertEquals(3, comps.size());
        assertEquals("lone", ((TangleUtil) comps.get(0)).getSingleNode().getKey());
        assertEquals(2, ((TangleUtil) comps.get(1)).getMembers().size());
        assertEquals(3, ((TangleUtil) comps.get(2)).getMembers().size());
        assertNull(((TangleUtil) comps.get(2)).getSingleNode());
    }

    @Test
    public void tanglesAreTheCyclicGroupsOnly() {
        Graph g = new Graph();
        // The cycles a→b→c→a and c→d→c share c, so they merge into one tangle of four members. The
        // plain edge e→f has no cycle and is left out.
        link(g, "a", "b", "c", "a");
        link(g, "c", "d", "c");
        link(g, "e", "f");
        List tangles = TangleUtil.findTangles(g);
        assertEquals(1, tangles.size());
        assertEquals(4, ((TangleUtil) tangles.get(0)).getMembers().size());
    }

    @Test
    public void maxDegreeNodeHasTheMostEdges() {
        Graph g = new Graph();
        link(g, "a", "b", "c", "a");
        // With b→a added, b has two outgoing edges (b→c, b→a) and a has two incoming edges (c→a,
        // b→a). Every other count is 1, so each direction has a single maximum.
        link(g, "b", "a");
        TangleUtil t = (TangleUtil) TangleUtil.findTangles(g).get(0);
        assertEquals("b", t.getMaxDegreeNode(Edge.FORWARD).getKey());
        assertEquals("a", t.getMaxDegreeNode(Edge.BACKWARD).getKey());
    }
}
