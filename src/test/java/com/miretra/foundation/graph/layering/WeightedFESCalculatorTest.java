/*
 * Tests WeightedFESCalculator driven by the layering CycleFinder. It must cut the lightest edge of
 * each cycle and return the edges of the graph passed in without removing them. An edge shared by
 * two cycles must break both at once.
 */
package com.miretra.foundation.graph.layering;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.cycle.WeightStep;
import com.miretra.util.key.StringKey;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class WeightedFESCalculatorTest {

    static Edge link(Graph g, String a, String b, int w) {
        Edge e = g.getOrAddNode(new StringKey(a)).connectTo(g.getOrAddNode(new StringKey(b)));
        e.setWeight(w);
        return e;
    }

    @Test
    public void cutsTheLightestEdgeOfEachCycleAndReturnsTheOriginalEdges() {
        Graph g = new Graph();
        link(g, "a", "b", 5);
        Edge ba = link(g, "b", "a", 1);
        link(g, "b", "c", 4);
        link(g, "c", "d", 4);
        // Two cycles: a-b-a, whose lightest edge is ba at 1, and b-c-d-b, whose lightest is db at
        // 2.
        Edge db = link(g, "d", "b", 2);

        Edge[] fes = new WeightedFESCalculator(new CycleFinder()).breakCycles(g);
        assertEquals(new HashSet(Arrays.asList(ba, db)), new HashSet(Arrays.asList(fes)));
        // breakCycles leaves the graph intact, so b to a is still present; removing the edges is
        // up to the caller.
        assertNotNull(g.findNode("b", true).edgeTo(g.findNode("a", true)));

        for (Edge e : fes) e.removeFromGraph();
        assertFalse(WeightStep.hasCycle(g));
    }

    @Test
    public void sharedEdgeBreaksTwoCyclesAtOnce() {
        Graph g = new Graph();
        Edge ab = link(g, "a", "b", 1);
        link(g, "b", "a", 9);
        link(g, "b", "c", 9);
        link(g, "c", "a", 9);
        Edge[] fes = new WeightedFESCalculator(new CycleFinder()).computeFes(g);
        // ab at weight 1 lies on both a-b-a and a-b-c-a, so cutting it alone breaks both cycles.
        assertArrayEquals(new Edge[] {ab}, fes);
    }
}
