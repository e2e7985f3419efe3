/*
 * Builds the model tree com{a{X,Y}, b{Z}} and a graph of the three leaves without edges, then
 * partitions that graph with AutoLevelPartitioner under an HGView. It checks that the root holds a
 * single child, whose group has the cluster kind, level 4 and three children.
 */
package com.miretra.foundation.partition;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LevelCalculator;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import org.junit.Test;

public class AutoLevelPartitionerTest {

    /**
     * A minimal HiNode whose names and key are the given name. Containers have an own weight of 0
     * and leaves 1, while getWeight returns 1 for both.
     */
    static class Item extends HiNode {
        final String name;
        final boolean container;
        Item(String name, boolean container) { this.name = name; this.container = container; }
        public boolean canHaveChildren() { return container; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        public int getWeight() { return 1; }
        public String getTypeName() { return container ? "package" : "class"; }
        public int getOwnWeight() { return container ? 0 : 1; }
    }

    static Item add(HiNode parent, String name, boolean container) {
        Item i = new Item(name, container);
        parent.addChild(i);
        return i;
    }

    /** The groups the partitioner makes are level-4 cluster groups, not root groups. */
    @Test
    public void groupsAreClustersNotRoots() {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        Item com = add(m.root, "com", true), a = add(com, "a", true), b = add(com, "b", true);
        Graph g = new Graph();
        for (HiNode leaf : new HiNode[] {add(a, "X", false), add(a, "Y", false), add(b, "Z", false)})
            g.addNodeFor(leaf);
        // The function ignores its argument and hands back g for any root.
        LevelCalculator metric = new LevelCalculator(m, root -> g);

        Decoration root = new HGView(new NestedGraph(g, false),
                new AutoLevelPartitioner(metric, m.root, 1)).getRootGroup();
        assertEquals(1, root.getChildList().size());
        // The root's only child is a KeyHolder, which leads to the group.
        Decoration group = ((KeyHolder) root.getChildList().get(0)).getGroup();
        assertEquals(Decoration.CLUSTER_KIND, group.getTypeName());
        assertEquals(4, group.getLevel());
        // One child for each of the three nodes of g.
        assertEquals(3, group.getChildList().size());
    }
}
