/*
 * Checks that NodeSequenceFesCalculator returns no edges for an acyclic graph. For a graph with
 * linked cycles, it must return edges of that same graph whose removal leaves no cycle.
 */
package com.miretra.foundation.graph.layering;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.cycle.WeightStep;
import com.miretra.util.key.StringKey;
import org.junit.Test;

public class NodeSequenceFesCalculatorTest {

    static void link(Graph g, String... chain) {
        for (int i = 0; i + 1 < chain.length; i++)
            g.getOrAddNode(new StringKey(chain[i])).connectTo(g.getOrAddNode(new StringKey(chain[i + 1])));
    }

    @Test
    public void acyclicGraphNeedsNoFeedbackEdges() {
        Graph g = new Graph();
        link(g, "a", "b", "c");
        link(g, "a", "c");
        assertEquals(0, new NodeSequenceFesCalculator().computeFes(g).length);
    }

    @Test
    public void removingTheFeedbackEdgesLeavesNoCycle() {
        Graph g = new Graph();
        // The cycles a-b-c-a and c-d-e-c share only node c and no edge, so at least two edges must
        // be cut; e to b adds a third cycle, b-c-d-e-b.
        link(g, "a", "b", "c", "a");
        link(g, "c", "d", "e", "c");
        link(g, "e", "b");
        Edge[] fes = new NodeSequenceFesCalculator().computeFes(g);
        assertTrue(fes.length >= 2);
        for (Edge e : fes) {
            // The returned edges belong to the graph passed in, not to a copy.
            assertSame(g, e.getGraph());
            e.removeFromGraph();
        }
        assertFalse(WeightStep.hasCycle(g));
    }
}
