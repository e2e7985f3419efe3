/*
 * Tests WeightStep as a cycle of edges: its static cycle search over a graph, the cycle's size,
 * total weight and weakest edge, and the constructor's refusal of a path that does not close.
 */
package com.miretra.foundation.graph.cycle;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.key.StringKey;
import java.util.Arrays;
import org.junit.Test;

public class WeightStepTest {

    static Node n(Graph g, String name) {
        return g.getOrAddNode(new StringKey(name));
    }

    @Test
    public void findsEveryCycleAndItsWeakestEdge() {
        Graph g = new Graph();
        Edge ab = n(g, "a").connectTo(n(g, "b")), bc = n(g, "b").connectTo(n(g, "c")),
            ca = n(g, "c").connectTo(n(g, "a"));
        ab.setWeight(3);
        bc.setWeight(1);
        ca.setWeight(2);
        // The branch c to d forms no cycle, so there is still exactly one cycle.
        n(g, "c").connectTo(n(g, "d"));

        assertTrue(WeightStep.hasCycle(g));
        assertEquals(1, WeightStep.findCycles(g).size());
        WeightStep cycle = WeightStep.findCycle(g);
        assertEquals(3, cycle.size());
        // The total is 3 + 1 + 2 = 6, and bc with weight 1 is the weakest edge.
        assertEquals(6, cycle.totalWeight());
        assertSame(bc, cycle.weakestEdge());

        // Removing ca breaks the only cycle.
        ca.removeFromGraph();
        assertFalse(WeightStep.hasCycle(g));
        assertNull(WeightStep.findCycle(g));
    }

    @Test
    public void rejectsAPathThatDoesNotReturnToItsStart() {
        Graph g = new Graph();
        Edge ab = n(g, "a").connectTo(n(g, "b")), bc = n(g, "b").connectTo(n(g, "c"));
        try {
            new WeightStep(Arrays.asList(ab, bc));
            fail();
        } catch (IllegalArgumentException expected) {
            // The message is compared exactly.
            assertEquals("Not a cycle!", expected.getMessage());
        }
    }
}
