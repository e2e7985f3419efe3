/*
 * Tests SccDrivenFesCalculator, which runs a delegate calculator on each tangle and returns
 * feedback edges of the original graph. It also checks that the default calculator breaks
 * overlapping cycles and that an SCC-driven calculator cannot wrap another one.
 */
package com.miretra.foundation.graph.layering;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.cycle.WeightStep;
import com.miretra.util.key.StringKey;
import org.junit.Test;

public class SccDrivenFesCalculatorTest {

    static Edge link(Graph g, String a, String b, int w) {
        Edge e = g.getOrAddNode(new StringKey(a)).connectTo(g.getOrAddNode(new StringKey(b)));
        e.setWeight(w);
        return e;
    }

    @Test
    public void runsTheDelegatePerTangleAndMapsEdgesBack() {
        Graph g = new Graph();
        link(g, "a", "b", 5);
        Edge ba = link(g, "b", "a", 1);
        link(g, "b", "c", 1);
        link(g, "c", "d", 5);
        // Two separate tangles, {a, b} and {c, d}, joined by b to c, which lies on no cycle.
        Edge dc = link(g, "d", "c", 2);

        SccDrivenFesCalculator calc = new SccDrivenFesCalculator(new WeightedFESCalculator(new CycleFinder()));
        // The name is compared exactly.
        assertEquals("SCC-based CyclicWeight-driven FESCalculator", calc.getName());
        Edge[] fes = calc.calculate(g);
        assertEquals(2, fes.length);
        // Each tangle loses its lighter edge: ba (1 against 5) and dc (2 against 5); the order
        // between the two tangles is not fixed.
        assertTrue(fes[0] == ba && fes[1] == dc || fes[0] == dc && fes[1] == ba);
        for (Edge e : fes) e.removeFromGraph();
        assertFalse(WeightStep.hasCycle(g));
    }

    @Test
    public void defaultCalculatorBreaksNestedCycles() {
        Graph g = new Graph();
        link(g, "a", "b", 1);
        link(g, "b", "a", 1);
        link(g, "b", "c", 1);
        link(g, "c", "a", 1);
        link(g, "c", "d", 2);
        link(g, "d", "b", 1);
        link(g, "d", "a", 3);
        // Only acyclicity is checked here, not which edges are chosen.
        for (Edge e : FesCalculators.defaultCalculator().calculate(g)) e.removeFromGraph();
        assertFalse(WeightStep.hasCycle(g));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesToNestItself() {
        // Wrapping another SccDrivenFesCalculator must throw IllegalArgumentException.
        new SccDrivenFesCalculator(new SccDrivenFesCalculator(new NodeSequenceFesCalculator()));
    }
}
