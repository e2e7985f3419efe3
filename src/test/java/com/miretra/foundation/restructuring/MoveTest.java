/*
 * Checks that a Move relocates a node to a new parent and rolls back, that a NodeRef resolves back
 * to its node, and that isolating a node hides the rest of the tree while its ancestors stay
 * visible. Here Item attaches itself to its parent in the constructor, so each node of a test tree
 * is built in one expression.
 */
package com.miretra.foundation.restructuring;

import static org.junit.Assert.*;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import java.util.Arrays;
import org.junit.Test;

public class MoveTest {

    /** A named node; packages hold children, classes weigh 1. */
    static class Item extends HiNode {
        final String name;
        final boolean container;

        Item(HiNode parent, String name, boolean container) {
            this.name = name;
            this.container = container;
            // The node joins its parent while it is being built, so any refusal from addChild is
            // thrown by this constructor.
            parent.addChild(this);
        }

        public boolean canHaveChildren() { return container; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        public int getWeight() { return countNodes(); }
        public String getTypeName() { return container ? "package" : "class"; }
        public int getOwnWeight() { return container ? 0 : 1; }
    }

    private static ModelGraph newModel() {
        return new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
    }

    @Test
    public void moveResolvesItsNodeRefsAndUndoes() {
        ModelGraph m = newModel();
        Item com = new Item(m.root, "com", true);
        Item a = new Item(com, "a", true);
        Item b = new Item(com, "b", true);
        Item x = new Item(a, "X", false);

        // A reference made from X, resolved in the same model with 0 and false, gives back X
        // itself.
        assertSame(x, new NodeRef(x).resolve(m, 0, false));
        Move move = new Move(x, b);
        // perform and rollback are both expected to return null, while X moves from a to b and
        // then back to a.
        assertNull(move.perform(m, 0));
        assertSame(b, x.getParent());
        assertNull(move.rollback(0, false));
        assertSame(a, x.getParent());
    }

    @Test
    public void isolatingANodeHidesItsSurroundingsButNotItsAncestors() {
        ModelGraph m = newModel();
        Item com = new Item(m.root, "com", true);
        Item a = new Item(com, "a", true);
        Item b = new Item(com, "b", true);
        Item x = new Item(a, "X", false);
        new Item(b, "Y", false);

        // Isolating X hides b, the package beside X's own package. The root, com and X itself stay
        // visible.
        assertNull(new IsolateGroupAction(Arrays.asList(x), false).perform(m, 0));
        assertFalse(m.root.isHidden());
        assertFalse(com.isHidden());
        assertFalse(x.isHidden());
        assertTrue(b.isHidden());
    }
}
