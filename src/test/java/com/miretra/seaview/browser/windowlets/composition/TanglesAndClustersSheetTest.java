/*
 * Feeds a TanglesAndClustersSheet the PatternFactory results for small graphs and checks its tab
 * titles, rows and selection. A two-node cycle plus a loose node gives two groups and one tangle.
 * In that case the Tangles tab is selected and its first row is chosen as a two-node graphlet. A
 * graph without cycles gives zero tangles, a single blank row and no selection. Null data drops
 * the counts from both titles.
 */
package com.miretra.seaview.browser.windowlets.composition;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.seaview.browser.PatternFactory;
import com.miretra.util.key.StringKey;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class TanglesAndClustersSheetTest {

    final TanglesAndClustersSheet sheet = new TanglesAndClustersSheet();

    void show(final PatternFactory data) throws Exception {
        // The sheet is a Swing component, so setData runs on the event thread and the call waits
        // for it to finish.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { sheet.setData(data); } });
    }

    @Test
    public void tabsCountTheGroupsAndTanglesOfALevel() throws Exception {
        Graph g = new Graph();
        Node a = g.addNodeFor(new StringKey("a")), b = g.addNodeFor(new StringKey("b")), c = g.addNodeFor(new StringKey("c"));
        a.connectTo(b);
        b.connectTo(a);
        show(new PatternFactory(g, null, false, true, false));
        // Only the first seven characters of the selected title are compared, so the check holds
        // whatever count follows.
        assertEquals("Tangles", sheet.getTitleAt(sheet.getSelectedIndex()).substring(0, 7));
        assertEquals("Groups (2)", sheet.getTitleAt(0));
        assertEquals("Tangles (1)", sheet.getTitleAt(1));
        assertEquals(0, sheet.currentList().getSelectionModel().getLeadSelectionIndex());
        assertNotNull(sheet.selectedNode());
        // a row shows its group's name, and the level view takes the selected group as a graphlet
        assertEquals("Tangle 1 (2 items)", sheet.selectedNode().toString());
        assertEquals(2, ((com.miretra.seaview.browser.graphlet.GraphletWrapper) (Object) sheet.selectedNode()).getNodeCount());

        // no tangles: a blank row, and nothing to select
        Graph flat = new Graph();
        flat.addNodeFor(new StringKey("a")).connectTo(flat.addNodeFor(new StringKey("b")));
        show(new PatternFactory(flat, null, false, true, false));
        assertEquals(1, sheet.models[1].getRowCount());
        assertEquals("Tangles (0)", sheet.getTitleAt(1));
        assertNull(sheet.selectedNode());

        show(null);
        assertEquals("Groups", sheet.getTitleAt(0));
        assertEquals("Tangles", sheet.getTitleAt(1));
    }
}
