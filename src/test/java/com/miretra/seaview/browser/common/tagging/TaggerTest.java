/*
 * Tags nodes of the first tree in the Composition tab through the Tag actions and checks which
 * model nodes end up tagged. perform selects a row by its text, waits, fires the action by its id,
 * and waits again. tagged reads the tag flag of each node state in the current model's graph.
 */
package com.miretra.seaview.browser.common.tagging;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.foundation.NodeAdapter;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.state.NodeState;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Tagging from the Tag menu in the Composition tab, behind the licence check. */
public class TaggerTest {

    static Set<String> tagged(OpenedWindow w) {
        Set<String> names = new TreeSet<String>();
        // Each node's userObject is cast to NodeState. The names come from its toString, and the
        // TreeSet keeps them sorted for comparison.
        for (NodeCursor c = w.context.getCurrentModel().getModel().graph.nodes(); c.hasNext();) {
            Object payload = c.next().userObject;
            if (((NodeState) payload).isTagged()) names.add(payload.toString());
        }
        return names;
    }

    static void perform(OpenedWindow w, JTree tree, String item, String action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Every row whose last path component prints as the item is selected. Each
            // setSelectionRow replaces the earlier one, so the last match wins.
            for (int r = 0; r < tree.getRowCount(); r++)
                if (item.equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent()))) tree.setSelectionRow(r);
        });
        w.settle();
        SwingUtilities.invokeAndWait(() -> ((Action) w.context.getContext().getActions().getAction(action))
                .actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, action)));
        w.settle();
    }

    @Test
    public void tagAClassThenAPackageThenInvert() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(1);
            final JTree tree = OpenedWindow.find(w.tabs.getComponentAt(1), JTree.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                // Rows are expanded from the bottom up, so expanding a row does not shift the
                // indexes of the rows still to be visited.
                for (int r = tree.getRowCount() - 1; r >= 0; r--) tree.expandRow(r);
            });
            perform(w, tree, "a.A1", "tag-contents");
            // Tagging class a.A1 tags it together with its constructor, field and method, and
            // nothing else.
            assertEquals(Set.of("a.A1", "a.A1.<init>()", "a.A1.b", "a.A1.f()"), tagged(w));
            assertEquals(1, NodeAdapter.toNode(tree.getPathForRow(tree.getRowCount() - 1).getLastPathComponent()).getState(2));
            perform(w, tree, "c", "tag-contents");
            assertTrue(tagged(w).containsAll(Set.of("a.A1", "c.C1", "c.C2", "c.C1.back", "c.C2.h()")));
            // Inverting with package c selected clears the nodes tagged before and tags others,
            // including ones in packages a, b and d.
            perform(w, tree, "c", "tag-invert-nodes");
            Set<String> inverted = tagged(w);
            assertTrue(inverted.toString(), inverted.containsAll(Set.of("a.A2", "b.B1", "b.B2", "d.D1", "a.A2.c")));
            for (String was : Set.of("a.A1", "c.C1", "c.C2", "c.C1.back")) assertFalse(was, inverted.contains(was));
        } finally {
            w.close();
        }
    }
}
