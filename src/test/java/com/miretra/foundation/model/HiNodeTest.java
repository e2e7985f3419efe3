/*
 * Checks the hierarchy node tree: adding children, rolled-up weights and counts, depth, paths,
 * ancestor queries, hiding, moves into the child set, and the difference between size and weight.
 * Item models packages as containers of own weight 0 and classes as leaves of own weight 1. Its
 * weight is its node count, so totals follow the classes below. The helpers make a model with '.'
 * as separator and attach each new item under a parent.
 */
package com.miretra.foundation.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class HiNodeTest {

    /** A named node; packages hold children, classes weigh 1. */
    static class Item extends HiNode {
        final String name;
        final boolean container;

        Item(String name, boolean container) {
            this.name = name;
            this.container = container;
        }

        public boolean canHaveChildren() { return container; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        /**
         * Weight delegates to countNodes, so a package weighs as much as the classes below it: com
         * over X, Y and Z weighs 3.
         */
        public int getWeight() { return countNodes(); }
        public String getTypeName() { return container ? "package" : "class"; }
        public int getOwnWeight() { return container ? 0 : 1; }
    }

    static ModelGraph model() {
        // The model gets a null first argument. Its metadata gives it a name and '.' as separator.
        return new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
    }

    /**
     * The item joins its parent before it is returned, so it is part of the tree when the test
     * uses it.
     */
    static Item add(HiNode parent, String name, boolean container) {
        Item i = new Item(name, container);
        parent.addChild(i);
        return i;
    }

    @Test
    public void treeRollsUpWeightAndKnowsItsPaths() {
        ModelGraph m = model();
        Item com = add(m.root, "com", true);
        Item a = add(com, "a", true);
        Item x = add(a, "X", false);
        Item y = add(a, "Y", false);
        Item z = add(com, "Z", false);

        // com has four descendants (a, X, Y, Z) but weighs 3, because a has own weight 0. X is at
        // depth 3 counting the root as 0, and that is the deepest level in the model.
        assertEquals(3, com.getWeight());
        assertEquals(4, com.countDescendants(false));
        assertEquals(3, x.getDepth());
        assertEquals(3, m.getMaxDepth());
        assertEquals("com.a.X", x.getFullPath(false));
        // The ancestor path runs from the root down to the node itself.
        assertArrayEquals(new HiNode[] {m.root, com, a, x}, x.getAncestorPath());
        assertSame(a, x.findCommonAncestor(y));
        assertSame(com, x.findCommonAncestor(z));
        assertTrue(x.isDescendantOf(com));
        assertFalse(com.isDescendantOf(x));
        // getChildToward returns the child of com that lies on the way to Y, which is a.
        assertSame(a, com.getChildToward(y));
        // getNode finds X by its key. findByPath walks the dotted names, returns null when a
        // segment such as b is missing, and resolves a trailing * to the package that holds it.
        assertSame(x, m.getNode("X", true));
        assertSame(y, m.findByPath("com.a.Y", '.'));
        assertNull(m.findByPath("com.b.Y", '.'));
        assertSame(a, m.findByPath("com.a.*", '.'));
    }

    @Test
    public void hiddenAncestorsAreLeftOutOfThePath() {
        ModelGraph m = model();
        Item com = add(m.root, "com", true);
        Item x = add(com, "X", false);
        // Once com is hidden, it drops out of X's path name, leaving just X.
        com.hide();
        assertEquals("X", x.getPathName(false));
    }

    @Test
    public void addChildRefusesLeavesAndAttachedChildren() {
        ModelGraph m = model();
        Item com = add(m.root, "com", true);
        Item x = add(com, "X", false);
        // A leaf refuses a child with IllegalArgumentException. A node already under a parent
        // cannot be added again, and a container outside any model refuses children; both throw
        // IllegalStateException. None of these attempts changes com.
        try {
            x.addChild(new Item("inner", false));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            m.root.addChild(x);
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            new Item("loose", true).addChild(new Item("c", false));
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(1, com.getChildCount());
    }

    @Test
    public void addingAGrandchildUpdatesAncestorWeights() {
        ModelGraph m = model();
        Item com = add(m.root, "com", true);
        Item a = add(com, "a", true);
        add(a, "X", false);
        // Counts rise on each add without any recount call: com and root both go from 1 to 2 once
        // Y joins a.
        assertEquals(1, com.countNodes());
        add(a, "Y", false);
        assertEquals(2, com.countNodes());
        assertEquals(2, m.root.countNodes());
    }

    @Test
    public void aNodeMovedToTheChildSetIsFoundThereAndCanComeBack() {
        ModelGraph m = model();
        Item a = add(m.root, "a", true);
        Item x = add(a, "X", false);
        // moveToSet(true) places X in the child set. detachFromChildSet puts it back under a,
        // which again has one child.
        x.moveToSet(true);
        assertTrue(x.isInChildSet());
        x.detachFromChildSet();
        assertSame(a, x.getParent());
        assertFalse(x.isInChildSet());
        assertEquals(1, a.getChildCount());
    }

    @Test
    public void sizeIsTheSubtreeWeightNotTheTypeRankAndNamesBelowAContainerAreLocal() {
        ModelGraph m = model();
        Item p = add(m.root, "p", true);
        // C overrides getWeight to return 20, yet getSize stays 1, so size does not come from
        // getWeight. p's size is 2, from C and D.
        Item c = new Item("C", false) { public int getWeight() { return 20; } };
        p.addChild(c);
        add(p, "D", false);
        assertEquals(1, c.getSize());
        assertEquals(2, p.getSize());
        assertEquals(2, m.root.getSize());
        // Below a container the qualified name is local, so C gives "C", while p itself gives
        // null.
        assertEquals("C", c.getQualifiedName(false, '.'));
        assertNull(p.getQualifiedName(false, '.'));
        assertTrue(c.isMeasurable());
    }
}
