/*
 * Tests that a DependenciesTab scoped to one group lists only the edges inside that group. The
 * graph has edges c→a, a→b and b→a and is partitioned into a group holding c and a group holding a
 * and b. The tab is scoped to the group with two children, and its rows are compared as a sorted
 * string.
 */
package com.miretra.widgets.matrix;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.Group;
import com.miretra.util.key.StringKey;
import com.miretra.widgets.graphs.ViewFlags;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;

public class DependenciesTabTest {

    /** Puts c in a group of its own and a and b in a second group. */
    static final Group C_AND_REST = new Group() {
        public String getName() { return "c and rest"; }
        public int getLevel() { return 2; }
        // Copies the child list first, because detaching each child changes the group's own list.
        // It then moves the child named c into one new subgroup and every other child into a
        // second one.
        public boolean partition(Decoration group) {
            List<HiNode> kids = new ArrayList<HiNode>(group.getChildList());
            Decoration c = group.createSubgroup(this), rest = group.createSubgroup(this);
            for (HiNode kid : kids) {
                kid.detachFromParent();
                ("c".equals(kid.getShortName(false)) ? c : rest).addChild(kid);
            }
            return true;
        }
    };

    /** A tab scoped to one group of the partition lists only the dependencies inside that group. */
    @Test
    public void aScopedTabListsOnlyTheDependenciesOfItsScope() {
        Graph g = new Graph();
        // c --> a crosses the two groups, while a --> b and b --> a both stay inside the group of
        // a and b.
        String[][] edges = {{"c", "a"}, {"a", "b"}, {"b", "a"}};
        for (String[] e : edges)
            g.getOrAddNode(new StringKey(e[0])).connectTo(g.getOrAddNode(new StringKey(e[1])));
        ViewFlags flags = new ViewFlags();
        DependenciesTab tab = new DependenciesTab(flags, true);
        flags.loadGraph(g, "abc", C_AND_REST);

        Decoration rest = null;
        // The group of a and b is the only subgroup with two children; c's subgroup has one.
        for (Object kid : tab.getView().getRootGroup().getChildList())
            if (((Decoration) kid).getChildList().size() == 2) rest = (Decoration) kid;
        tab.setScope(rest);
        // The TreeSet sorts the rows so the string does not depend on row order; c --> a is
        // missing because c is outside the scope.
        assertEquals("[a --> b, b --> a]", new TreeSet<Object>(tab.model.getRows()).toString());
    }
}
