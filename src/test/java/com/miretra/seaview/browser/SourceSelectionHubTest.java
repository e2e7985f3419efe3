/*
 * Drives SourceSelectionHub with stub windowlets and a listener that logs each event and the
 * windowlet it came from. The test opens one windowlet and makes it the selection. It then sends
 * events from both windowlets, closes them and removes the listener. After each step it checks
 * which events reached the log and what the hub reports as its selection.
 */
package com.miretra.seaview.browser;

import static org.junit.Assert.*;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SourceSelectionHubTest {

    /** A windowlet showing nothing in particular. */
    static class View implements SourceSelection {
        public ModelGraph getActiveSet() { return null; }
        /**
         * Every View reports a one-element selection holding "x", which the hub passes on through
         * getHiSelection.
         */
        public HiSelection getHiSelection() { return SelectionSet.of("x"); }
        public Object getSelection() { return null; }
        public String getHelpId() { return null; }
        public String getStatusText() { return "view"; }
    }

    static class Log implements SourceViewerListener {
        final List<String> events = new ArrayList<>();
        final List<SourceSelection> from = new ArrayList<>();
        /**
         * events and from grow together, so the same index gives an event and the windowlet it
         * came from.
         */
        void add(String e, SourceSelection s) { events.add(e); from.add(s); }
        public void selectionChanged(SourceSelection sel) { add("changed", sel); }
        public void selectionReloaded(SourceSelection sel) { add("reloaded", sel); }
        public void nodeSelected(SourceSelection sel, HiNode node, int y) { add("node " + node.getKey() + " " + y, sel); }
        public void selectionUpdated(SourceSelection sel) { add("updated", sel); }
    }

    static final HiNode NODE = new HiNode() {
        public boolean canHaveChildren() { return false; }
        public String getDefaultName(boolean qualified) { return "N"; }
        public String getShortName(boolean qualified) { return "N"; }
        public Object getKey() { return "N"; }
        public int getWeight() { return 1; }
        public String getTypeName() { return "class"; }
        public int getOwnWeight() { return 1; }
    };

    @Test
    public void openingAWindowletMakesItTheSelectionAndOnlyItsEventsPassOn() {
        // The hub is built with a null argument, and before any windowlet opens it still returns a
        // non-null selection.
        SourceSelectionHub hub = new SourceSelectionHub(null);
        Log log = new Log();
        hub.addListener(log);
        View a = new View(), b = new View();
        assertNotNull("an empty selection stands in", hub.getSelection());
        assertNull(hub.getHiSelection());

        // Opening logs "changed" and then "node N 7". The later setSelection(a) adds nothing,
        // because a is already the selection.
        hub.open(a, NODE, 7);
        hub.setSelection(a);
        // Of the next five calls, the expected log keeps only two: reloaded from a, and updated
        // from b. The reload and node events from b are dropped, and so is a node event from a
        // with a null node.
        hub.notifySelectionReloaded(b);
        hub.notifyNodeSelected(b, NODE, 1);
        hub.notifyNodeSelected(a, null, 1);
        hub.notifySelectionReloaded(a);
        hub.windowletUpdated(b);
        assertEquals(List.of("changed", "node N 7", "reloaded", "updated"), log.events);
        assertSame(a, hub.getSelection());
        assertEquals("x", ((SelectionSet) hub.getHiSelection()).iterator().next());

        // Closing b, which is not the selection, leaves a current and adds no event.
        hub.windowletClosed(b);
        assertSame(a, hub.getCurrent());
        hub.windowletClosed(a);
        assertEquals("changed", log.events.get(4));
        // Closing a logs a fifth "changed", and its source is the empty selection the hub now
        // reports rather than a.
        assertSame("the listeners hear the empty selection", hub.getSelection(), log.from.get(4));
        assertNotSame(a, hub.getSelection());
        hub.removeListener(log);
        // With the listener removed, selecting b adds nothing, so the log stays at five events.
        hub.select(b);
        assertEquals(5, log.events.size());
    }
}
