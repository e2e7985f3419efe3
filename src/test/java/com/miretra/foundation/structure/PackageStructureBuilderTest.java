/*
 * Checks that the package structure builder groups class entities into package nodes taken from
 * their dotted names, and that classes with no package go under a hidden default package. It also
 * checks that the root's default view rolls class dependencies up to package level.
 * FolderStructureTest uses the Entity class from here as well.
 */
package com.miretra.foundation.structure;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.util.key.StringKey;
import org.junit.Test;

public class PackageStructureBuilderTest {

    /** A class named by its graph node's key. */
    static class Entity extends EntityNode {
        Entity(Graph g, String name) {
            // Each entity wraps a new graph node keyed by its full name, and that key also serves
            // as its displayed name.
            super(g.addNodeFor(new StringKey(name)));
        }

        public boolean canHaveChildren() { return false; }
        public String getDefaultName(boolean qualified) { return (String) getKey(); }
        public String getShortName(boolean qualified) { return (String) getKey(); }
        public int getWeight() { return 1; }
        public String getTypeName() { return "class"; }
    }

    @Test
    public void groupsEntitiesUnderOnePackageNodePerNameAndHidesTheDefault() {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        Graph g = new Graph();
        for (String name : new String[] {"com.a.X", "com.a.Y", "com.Z", "Top"})
            m.root.addChild(new Entity(g, name));

        new PackageStructureBuilder(new DefaultStructureContext()).build(m);

        // Root ends with three children: com.a, com and the default package. com.a sits directly
        // under root with short name "a", not under com. It holds X and Y, and root counts all
        // four classes.
        assertEquals(3, m.root.getChildList().size());
        HiNode comA = m.getNode("com.a.X", true).getParent();
        assertSame(comA, m.getNode("com.a.Y", true).getParent());
        assertSame(m.root, comA.getParent());
        assertEquals("a", comA.getName(false));
        assertEquals(2, comA.countNodes());
        assertEquals(4, m.root.countNodes());
        HiNode com = m.getNode("com.Z", true).getParent();
        assertNotSame(comA, com);
        assertSame(m.root, com.getParent());
        HiNode dflt = m.getNode("Top", true).getParent();
        // Top has no package, so it lands in a default package that is not visible.
        assertFalse(dflt.isVisible());
        assertEquals("(default)", dflt.getName(false));
    }

    @Test
    public void theDefaultViewRollsClassEdgesUpToThePackages() {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        Graph g = new Graph();
        Entity x = new Entity(g, "com.a.X"), z = new Entity(g, "com.Z");
        m.root.addChild(x);
        m.root.addChild(z);
        // X depends on Z through one edge of weight 2. After building, the default view has two
        // nodes joined by one edge that keeps the weight 2.
        x.getGraphNode().connectTo(z.getGraphNode()).setWeight(2);

        new PackageStructureBuilder(new DefaultStructureContext()).build(m);

        Graph view = m.root.getDefaultView();
        assertEquals(2, view.getNodes().size());
        assertEquals(1, view.getEdges().size());
        assertEquals(2, ((com.miretra.foundation.graph.Edge) view.getEdges().iterator().next()).getWeight());
    }
}
