/*
 * Builds a small model tree and checks how TreeNodeMap mirrors part of it. The first test roots
 * the map at package com: it adds nodes, checks where each is hung, and checks which are skipped.
 * It then removes and detaches nodes. The second test shows that a filter flattens accepted nodes
 * directly under the root.
 */
package com.miretra.seaview.browser.common;

import static org.junit.Assert.*;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import java.util.Arrays;
import org.junit.Test;

public class TreeNodeMapTest {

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
        public int getOwnWeight() { return 1; }
    }

    /**
     * The metadata names the model "test" and gives '.' as its separator.
     */
    final ModelGraph m = new ModelGraph(null, new Metadata() {
        public String getName() { return "test"; }
        public char getSeparator() { return '.'; }
    });
    /**
     * The model is root → com → a → X, com → Y, and root → other → Z. X, Y and Z are leaves.
     */
    final Item com = add(m.root, "com", true), a = add(com, "a", true), x = add(a, "X", false),
            y = add(com, "Y", false), other = add(m.root, "other", true), z = add(other, "Z", false);

    static Item add(HiNode parent, String name, boolean container) {
        Item i = new Item(name, container);
        parent.addChild(i);
        return i;
    }

    @Test
    public void nodesBelowTheRootAreHungUnderTheirAncestorsAndOthersAreSkipped() {
        // The map is rooted at com with no filter, so z, which lies under other, is outside its
        // reach.
        TreeNodeMap map = new TreeNodeMap(com, null, null);
        map.addAll(Arrays.asList(x, y, z));
        ModelTreeNode root = map.getRoot();
        assertSame(com, root.getModelNode());
        // Adding X creates its missing ancestor a, so com's children are a and Y.
        assertEquals(2, root.getChildCount());
        ModelTreeNode ta = map.findNode(a), tx = map.findNode(x);
        assertSame(root, ta.getParentNode());
        assertSame(ta, tx.getParentNode());
        assertSame(root, map.findNode(y).getParentNode());
        // getOrCreateNode gives null for z instead of creating a node outside the root, and for x
        // it returns the node that already exists.
        assertNull(map.getOrCreateNode(z));
        assertNull(map.findNode(z));
        assertSame(tx, map.getOrCreateNode(x));

        // removeLeafNode rejects a node that still has children, and it rejects the root, with
        // IllegalArgumentException.
        try {
            map.removeLeafNode(ta);
            fail("removed a node with children");
        } catch (IllegalArgumentException expected) {
        }
        try {
            map.removeLeafNode(root);
            fail("removed the root");
        } catch (IllegalArgumentException expected) {
        }
        map.removeLeafNode(tx);
        assertEquals(0, ta.getChildCount());
        assertNull(map.findNode(x));
        // detachNode removes a, which has no children left, from both the tree and the lookup.
        map.detachNode(ta);
        assertNull(map.findNode(a));
        assertEquals(1, root.getChildCount());
        // Detaching the root leaves it findable under com.
        map.detachNode(root);
        assertSame(root, map.findNode(com));
    }

    @Test
    public void nodesTheFilterAcceptsAreFlattenedUnderTheRoot() {
        // The filter accepts only nodes that cannot have children. With it, X, Y and Z hang
        // directly under the model root and no package nodes are made.
        TreeNodeMap map = new TreeNodeMap(m.root, null, n -> !n.canHaveChildren());
        map.addAll(Arrays.asList(x, y, z));
        assertEquals(3, map.getRoot().getChildCount());
        assertNull("no packages are created", map.findNode(a));
        assertSame(map.getRoot(), map.findNode(z).getParentNode());
    }
}
