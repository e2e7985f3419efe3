/*
 * Checks that a codemap records the name of the view it was made for. It matches a model only when
 * the model's metadata carries that name, whether the codemap is built directly or saved to its
 * element form and loaded again. Item attaches itself to its parent on construction, so each tree
 * is built inline.
 */
package com.miretra.foundation.restructuring.codemap;

import static org.junit.Assert.*;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import org.junit.Test;

public class CodemapViewTest {

    /** A named node; packages hold children, classes weigh 1. */
    static class Item extends HiNode {
        final String name;
        final boolean container;

        Item(HiNode parent, String name, boolean container) {
            this.name = name;
            this.container = container;
            parent.addChild(this);
        }

        public boolean canHaveChildren() { return container; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        public String getTypeName() { return container ? "package" : "class"; }
        public int getWeight() { return countNodes(); }
        public int getOwnWeight() { return container ? 0 : 1; }
    }

    @Test
    public void aSetAppliesToTheNestedViewItWasCreatedFor() {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "Package"; }
            public char getSeparator() { return '.'; }
        });
        Item com = new Item(m.root, "com", true);
        new Item(new Item(com, "a", true), "X", false);

        // Nested packages without duplicate items are flat: the view builder's post-actions apply.
        assertTrue(m.isFlat());
        // The metadata name is "Package", so a codemap made for "Package" matches and one made for
        // "Class" does not.
        assertTrue(new Codemap("temp", "Package").matchesView(m));
        assertFalse(new Codemap("temp", "Class").matchesView(m));
    }

    @Test
    public void aSavedSetStillAppliesToItsViewWhenLoaded() {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "Package"; }
            public char getSeparator() { return '.'; }
        });
        new Item(new Item(m.root, "com", true), "X", false);

        // Saving through toElement(true) and loading through the element constructor keeps the
        // view name, so the loaded copy still matches.
        Codemap loaded = new Codemap(new Codemap("temp", "Package").toElement(true));
        assertTrue(loaded.matchesView(m));
    }
}
