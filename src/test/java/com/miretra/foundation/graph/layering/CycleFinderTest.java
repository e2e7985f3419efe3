/*
 * Tests the layering CycleFinder: the cycles it finds and the order and rotation in which it lists
 * them, and that flags left on nodes by earlier traversals do not make it report false cycles.
 */
package com.miretra.foundation.graph.layering;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.cycle.WeightStep;
import com.miretra.util.key.StringKey;
import java.util.List;
import org.junit.Test;

public class CycleFinderTest {

    static void link(Graph g, String... chain) {
        for (int i = 0; i + 1 < chain.length; i++)
            g.getOrAddNode(new StringKey(chain[i])).connectTo(g.getOrAddNode(new StringKey(chain[i + 1])));
    }

    @Test
    public void findsCyclesInNameOrderStartingWithTheClosingEdge() {
        Graph g = new Graph();
        link(g, "a", "b", "c", "a");
        // A second cycle, c to d to c, shares node c with the first.
        link(g, "c", "d", "c");
        CycleFinder cf = new CycleFinder();
        assertTrue(cf.hasCycle(g));
        List cycles = cf.findCycles(g);
        assertEquals(2, cycles.size());
        // The first cycle is listed starting with its closing edge c to a, not from a.
        assertEquals("c-->a-->b-->c", cycles.get(0).toString());
        assertEquals("d-->c-->d", cycles.get(1).toString());
        // findCycle returns the first cycle that findCycles reports.
        assertEquals(cycles.get(0), cf.findCycle(g));
    }

    @Test
    public void acyclicGraphGivesNoCycleEvenWhenNodesWereLeftVisited() {
        Graph g = new Graph();
        link(g, "a", "b", "c");
        link(g, "a", "c");
        // Sets the visited flag directly to stand for state left over by an earlier traversal.
        g.findNode("b", true).visited = true;
        CycleFinder cf = new CycleFinder();
        assertFalse(cf.hasCycle(g));
        assertNull(cf.findCycle(g));
        assertTrue(cf.findCycles(g).isEmpty());
    }
}
