/*
 * Checks that GraphPath needs at least two edges, each starting where the previous one ends, and
 * that it sums their weights and compares equal by its edge list.
 */
package com.miretra.foundation.graph;

import static org.junit.Assert.*;

import com.miretra.util.key.StringKey;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class GraphPathTest {

    @Test
    public void needsTwoOrMoreJoinedEdges() {
        Graph g = new Graph();
        Node a = g.addNodeFor(new StringKey("a")), b = g.addNodeFor(new StringKey("b")),
            c = g.addNodeFor(new StringKey("c"));
        Edge ab = a.connectTo(b), bc = b.connectTo(c), ac = a.connectTo(c);
        ab.setWeight(2);
        bc.setWeight(5);

        GraphPath p = new GraphPath(Arrays.asList(ab, bc));
        // The weights add up: 2 + 5 = 7.
        assertEquals(7, p.totalWeight());
        assertEquals(p, new GraphPath(Arrays.asList(ab, bc)));
        assertEquals(p.hashCode(), new GraphPath(Arrays.asList(ab, bc)).hashCode());

        // Rejected inputs: a single edge; ab followed by ac, which starts at a instead of b; and a
        // null list.
        for (java.util.List edges : Arrays.asList(Collections.singletonList(ab), Arrays.asList(ab, ac), null)) {
            try {
                new GraphPath(edges);
                fail(String.valueOf(edges));
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
