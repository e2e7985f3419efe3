/*
 * Tests the tangle CycleFinder, which is built over a graph and reports its strongly connected
 * components of more than one node. It checks their count, total node count, largest size and
 * connectivity, and that a component can be extracted as a separate LayerGraphBase without
 * changing the source graph.
 */
package com.miretra.foundation.graph.tangle;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.derived.LayerGraphBase;
import com.miretra.util.key.StringKey;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class CycleFinderTest {

    static void link(Graph g, String... chain) {
        for (int i = 0; i + 1 < chain.length; i++)
            g.getOrAddNode(new StringKey(chain[i])).connectTo(g.getOrAddNode(new StringKey(chain[i + 1])));
    }

    /**
     * Collects node keys into a set so components can be compared regardless of order or node
     * identity.
     */
    static Set keys(java.util.Collection nodes) {
        Set s = new HashSet();
        for (Object n : nodes) s.add(((Node) n).getKey());
        return s;
    }

    @Test
    public void findsEachTangleOfMoreThanOneNodeAndItsConnectivity() {
        Graph g = new Graph();
        link(g, "a", "b", "c", "a");          // tangle of 3
        link(g, "c", "d", "e", "f", "g", "d"); // tangle of 4, reached from the first
        link(g, "x", "y", "z");               // no cycle; 10 nodes in all

        CycleFinder cf = new CycleFinder(g);
        // Only the two cyclic groups count; x, y and z form none.
        assertEquals(2, cf.getComponentCount());
        // The cyclic nodes add up to 3 + 4 = 7.
        assertEquals(7, cf.getCyclicNodeCount());
        assertEquals(4, cf.getLargestComponentSize());
        assertEquals(0.5, cf.getConnectivity(), 1e-9);
        Set found = new HashSet();
        // Component order is not fixed, so the components are compared as a set of key sets.
        for (int i = 0; i < cf.getComponentCount(); i++) found.add(keys(cf.getComponent(i)));
        assertTrue(found.contains(keys(java.util.Arrays.asList(
            g.findNode("a", true), g.findNode("b", true), g.findNode("c", true)))));
    }

    @Test
    public void acyclicGraphHasNoTanglesAndZeroConnectivity() {
        Graph g = new Graph();
        link(g, "a", "b", "c");
        link(g, "a", "c");
        CycleFinder cf = new CycleFinder(g);
        assertEquals(0, cf.getComponentCount());
        assertEquals(0, cf.getLargestComponentSize());
        assertEquals(0.0, cf.getConnectivity(), 0);
    }

    @Test
    public void extractSubgraphKeepsOnlyTheTangleAndItsInnerEdges() {
        Graph g = new Graph();
        link(g, "a", "b", "a");
        link(g, "b", "c");
        CycleFinder cf = new CycleFinder(g);
        // Component 0 is {a, b}, the only one; c and the edge b to c are left out of the extract.
        LayerGraphBase sub = cf.extractSubgraph(0);
        assertEquals(2, sub.nodeCount());
        assertEquals(2, sub.getEdges().size());
        assertNull(sub.findNodeOrNull("c"));
        // Extracting the subgraph leaves the source graph's three nodes in place.
        assertEquals(3, g.nodeCount());
    }
}
