/*
 * Tests how SelectionSet routes its members and which member it offers as a highlight. Item is a
 * minimal leaf HiNode whose key and names are its string. Sink records one string per call it
 * receives, so tests can check which method each selected thing reached.
 */
package com.miretra.seaview.browser;

import static org.junit.Assert.*;

import com.miretra.foundation.data.Record;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.EdgeGroup;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ItemGroup;
import com.miretra.util.key.StringKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.Test;

public class SelectionSetTest {

    /** A class node. */
    static class Item extends HiNode {
        final String name;
        Item(String name) { this.name = name; }
        public boolean canHaveChildren() { return false; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        /**
         * The key is the name, so Sink logs a node named X as "node X".
         */
        public Object getKey() { return name; }
        public int getWeight() { return 1; }
        public String getTypeName() { return "class"; }
        public int getOwnWeight() { return 1; }
    }

    /** Records what the selection is routed to. */
    static class Sink implements SelectionSink {
        /**
         * Each entry names the receiving method, and node and object calls also carry the key or
         * the value, so containsAll can check the routing.
         */
        final List<String> calls = new ArrayList<>();
        public void selectNode(HiNode node) { calls.add("node " + node.getKey()); }
        public void selectRecord(Record record) { calls.add("record"); }
        public void selectEdge(Edge edge) { calls.add("edge"); }
        public void selectGroup(EdgeGroup edgeGroup) { calls.add("group"); }
        public void selectItem(ItemGroup item) { calls.add("item"); }
        public void selectRelation(Graph graph) { calls.add("relation"); }
        public void selectCell(EditTarget cell) { calls.add("cell"); }
        public void selectLink(RuntimeLink link) { calls.add("link"); }
        public void selectObject(Object obj) { calls.add("object " + obj); }
    }

    @Test
    public void eachSelectedThingIsRoutedToItsKindOfSink() {
        Graph g = new Graph();
        // Two nodes keyed "a" and "b" are added to a fresh graph, and connectTo yields the edge
        // between them.
        Edge e = g.addNodeFor(new StringKey("a")).connectTo(g.addNodeFor(new StringKey("b")));
        // The selection holds three kinds of thing: a tree node wrapping a HiNode, a graph edge,
        // and a plain string.
        SelectionSet s = new SelectionSet(Arrays.asList(new DefaultMutableTreeNode(new Item("X")), e, "text"));
        Sink sink = new Sink();
        // No other call follows addHighlightListener, so adding the sink alone must deliver every
        // member. The tree node comes through as its Item, and the string falls through to
        // selectObject.
        s.addHighlightListener(sink);
        assertEquals(3, sink.calls.size());
        assertTrue(sink.calls.containsAll(Arrays.asList("node X", "edge", "object text")));
    }

    @Test
    public void onlyASingleNodeIsHighlighted() {
        Item x = new Item("X");
        // A tree node wrapping x highlights x itself, not the wrapper.
        assertSame(x, SelectionSet.of(new DefaultMutableTreeNode(x)).getHighlight());
        assertNull(SelectionSet.of("text").getHighlight());
        assertNull(new SelectionSet().getHighlight());
        // With two nodes there is no single highlight, so the result is null. The same holds for a
        // string and for an empty set.
        assertNull(new SelectionSet(Arrays.asList(x, new Item("Y"))).getHighlight());
        // of(null) gives null instead of an empty set.
        assertNull(SelectionSet.of(null));
        SelectionSet s = SelectionSet.of(x);
        assertTrue(s.hasHighlight());
        // Turning highlighting off makes hasHighlight false even though the set still holds
        // exactly one node.
        s.setAllowed(false);
        assertFalse(s.hasHighlight());
    }
}
