/*
 * Drives the opened main window as a user would. It switches to the second tab, presses the button
 * whose tooltip offers a new architecture diagram and confirms the dialog with OK. It then waits
 * for the architecture runtime to hold one grid named root, for the third tab to be selected and
 * for its Name table to have one row. Clicks are queued onto the event thread and their effects
 * arrive later, so every helper and check polls on a timer.
 */
package com.miretra.seaview.browser.windowlets.composition;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import java.awt.Dialog;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Creates an architecture diagram from the Composition graph, as the user does, behind the licence check. */
public class CreateDiagramActionTest {

    /**
     * Polls up to 240 times, 250 ms apart, for a showing, enabled button whose tooltip contains
     * the text or whose label equals it. The click is posted with invokeLater, so it runs after
     * this search task returns, not inside it. done is a one-slot array so the lambda can set it.
     */
    static void press(final java.awt.Component in, final String tipOrText) throws Exception {
        final boolean[] done = new boolean[1];
        for (int i = 0; i < 240 && !done[0]; i++) {
            SwingUtilities.invokeAndWait(() -> {
                for (AbstractButton b : OpenedWindow.find(in, AbstractButton.class))
                    if (!done[0] && b.isShowing() && b.isEnabled()
                            && (String.valueOf(b.getToolTipText()).contains(tipOrText) || tipOrText.equals(b.getText()))) {
                        done[0] = true;
                        SwingUtilities.invokeLater(b::doClick);
                    }
            });
            if (!done[0]) Thread.sleep(250);
        }
        // On failure the assertion message lists every button found with its text, tooltip and
        // showing and enabled flags, e.g. " [OK/null truetrue]".
        final StringBuilder seen = new StringBuilder(tipOrText + " not among:");
        if (!done[0])
            SwingUtilities.invokeAndWait(() -> {
                for (AbstractButton b : OpenedWindow.find(in, AbstractButton.class))
                    seen.append(" [" + b.getText() + "/" + b.getToolTipText() + " " + b.isShowing() + b.isEnabled() + "]");
            });
        assertTrue(seen.toString(), done[0]);
    }

    /**
     * Waits up to 40 × 250 ms for any showing Dialog and returns the first one found. The return
     * after fail only completes the method, since fail throws.
     */
    static Dialog dialog() throws Exception {
        for (int i = 0; i < 40; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing()) return (Dialog) w;
            Thread.sleep(250);
        }
        fail("no dialog");
        return null;
    }

    @Test
    public void diagramFromTheCompositionGraphIsListedInTheArchitectureTab() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(1);
            press(w.getFrame(), "Create a new architecture diagram");
            press(dialog(), "OK");
            MutableRuntime runtime = w.context.getArchitecture().getRuntime();
            // Creation finishes later, so the grid count is polled for up to ten seconds before
            // the exact count is asserted.
            for (int i = 0; i < 40 && runtime.getGridCount() == 0; i++) Thread.sleep(250);
            assertEquals(1, runtime.getGridCount());
            assertEquals("root", runtime.getGrid(0).getName());

            // the new diagram takes the user to the Architecture tab
            for (int i = 0; i < 40 && w.tabs.getSelectedIndex() != 2; i++) Thread.sleep(250);
            assertEquals(2, w.tabs.getSelectedIndex());
            w.settle();
            final int[] rows = {-1};
            SwingUtilities.invokeAndWait(() -> {
                for (JTable t : OpenedWindow.find(w.tabs.getComponentAt(2), JTable.class))
                    if (t.getColumnCount() > 1 && "Name".equals(t.getColumnName(0))) rows[0] = t.getRowCount();
            });
            assertEquals(1, rows[0]);
        } finally {
            w.close();
        }
    }
}
