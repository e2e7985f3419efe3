/*
 * Checks how EdgeDragListener turns a dragged tree node into an edit target for a diagram. The
 * listener is built from a pattern provider with a pattern only for the node core, a runtime
 * provider that returns null, and a drag source on a plain label. The target takes the node's
 * name, the provider's pattern and the node itself as its subject.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.ElementSpec;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.browser.RuntimeProvider;
import com.miretra.util.rules.PatternRule;
import java.awt.Component;
import javax.swing.JLabel;
import org.junit.Test;

public class EdgeDragListenerTest {

    /**
     * A minimal tree node whose names and key are all its given name, with weight 1 and type
     * package.
     */
    static class Item extends HiNode {
        final String name;
        Item(String name) { this.name = name; }
        public boolean canHaveChildren() { return true; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        public int getWeight() { return 1; }
        public String getTypeName() { return "package"; }
        public int getOwnWeight() { return 1; }
    }

    @Test
    public void aDraggedNodeBecomesATargetNamedAfterItWithItsPattern() {
        final Item core = new Item("core"), loose = new Item("loose");
        PatternProvider patterns = new PatternProvider() {
            public char getHStringSeparator() { return '.'; }
            // Only core has a pattern; any other node gets null.
            public String getPatternFor(HiNode node) { return node == core ? "app.core.*" : null; }
            public PatternRule makeWellFormed(PatternRule rule) { return rule; }
            public String getTypeFor(ElementSpec spec) { return null; }
        };
        EdgeDragListener l = new EdgeDragListener(patterns, new RuntimeProvider() {
            public MutableRuntime getRuntime() { return null; }
        }, new NodeDragSource() {
            final JLabel c = new JLabel();
            public Component getComponent() { return c; }
            public HiNode getSelectedNode() { return core; }
        });
        EditTarget t = l.createEditTarget(core);
        // Both name methods of Item return core, so the target's name is that text.
        assertEquals("core", t.getName());
        assertEquals("app.core.*", t.getPattern().getPattern());
        assertSame(core, t.getSubject());
        // a node with no pattern, or none at all, cannot be dropped on a diagram
        assertNull(l.createEditTarget(loose));
        assertNull(l.createEditTarget(null));
    }
}
