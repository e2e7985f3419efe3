/*
 * Checks that the second tab keeps its loaded view after the user leaves it and comes back. It
 * counts the rows of the trees in that tab, switches to the first tab and back, and then requires
 * the same count and a non-null high-level view; the window is closed in finally.
 */
package com.miretra.seaview.browser;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Leaving a tab and coming back, behind the licence check: the tab keeps its loaded view. */
public class PerspectiveReentryTest {

    static int rows(OpenedWindow w) throws Exception {
        final int[] rows = {0};
        // The rows are counted on the event thread, and the one-element array carries the sum out
        // of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            for (JTree t : OpenedWindow.find(w.tabs.getComponentAt(1), JTree.class)) rows[0] += t.getRowCount();
        });
        return rows[0];
    }

    @Test
    public void compositionKeepsItsViewWhenReentered() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(1);
            int shown = rows(w);
            assertTrue(shown > 1);
            w.selectTab(0);
            w.selectTab(1);
            assertNotNull(w.context.getMainView().getHiView());
            assertEquals(shown, rows(w));
        } finally {
            w.close();
        }
    }
}
