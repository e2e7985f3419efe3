/*
 * Tests applyStrategy with its last argument true. A partitioner splits a, b and c into a
 * one-member group and a two-member group. The result is expected to hold only the two-member
 * group, parented directly by the root.
 */
package com.miretra.foundation.partition;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.util.key.StringKey;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class TanglesFirstPartitionerTest {

    /** Wraps the first child in a group of its own and puts the others in a second group. */
    static final Partitioner ONE_AND_REST = new Partitioner() {
        public String getName() { return "one and rest"; }
        public int getLevel() { return 2; }
        // The children are copied first, because detaching them changes the group's child list
        // during the loop.
        public boolean partition(Decoration group) {
            List<HiNode> kids = new ArrayList<HiNode>(group.getChildList());
            Decoration single = group.createSubgroup(this), rest = group.createSubgroup(this);
            for (HiNode kid : kids) {
                kid.detachFromParent();
                (kid == kids.get(0) ? single : rest).addChild(kid);
            }
            return true;
        }
    };

    @Test
    public void applyStrategyReturnsOnlyTheNewGroupsThatWereNotUnfolded() {
        Graph g = new Graph();
        for (String name : new String[] {"a", "b", "c"})
            g.addNodeFor(new StringKey(name));
        final List<Decoration[]> results = new ArrayList<Decoration[]>();
        TanglesFirstPartitioner p = new TanglesFirstPartitioner() {
            // The test replaces the partitioner step so that it calls applyStrategy itself and
            // records the result. One recorded result means the step ran once, for the root.
            protected void applyPartitioners(Decoration group) {
                results.add(applyStrategy(group, ONE_AND_REST, true));
            }
        };

        Decoration root = new HGView(new NestedGraph(g, false), p).getRootGroup();
        assertEquals(1, results.size());
        Decoration[] added = results.get(0);
        // The group holding only a is not returned.
        assertEquals(1, added.length);
        assertEquals(2, added[0].getChildList().size());
        assertSame(root, added[0].getParent());
    }
}
