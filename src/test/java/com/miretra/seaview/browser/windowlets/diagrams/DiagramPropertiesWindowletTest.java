/*
 * Holds the helpers the diagram window tests drive the interface with, plus two tests of the
 * Properties pane. The helpers poll from the test thread in 250 ms steps, look at components on
 * the Swing event thread, and fail with an AssertionError when time runs out. withNewDiagram
 * builds the common starting point: a window whose Composition graph tab has made a diagram and
 * switched to the Architecture tab.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.widgets.table.PropertiesTable;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class DiagramPropertiesWindowletTest {

    /**
     * Waits up to 240 tries of 250 ms, a minute, for a showing, enabled button whose tooltip
     * contains the text, whose own text equals it, or whose action's name equals it; when several
     * match, the last one found is clicked.
     */
    static void press(Component in, String tipOrText) throws Exception {
        for (int i = 0; i < 240; i++) {
            final AbstractButton[] found = new AbstractButton[1];
            SwingUtilities.invokeAndWait(() -> {
                for (AbstractButton b : OpenedWindow.find(in, AbstractButton.class))
                    if (b.isShowing() && b.isEnabled() && (String.valueOf(b.getToolTipText()).contains(tipOrText) || tipOrText.equals(b.getText())
                            || b.getAction() != null && tipOrText.equals(b.getAction().getValue(javax.swing.Action.NAME))))
                        found[0] = b;
            });
            if (found[0] != null) {
                // The click is queued rather than awaited, so a modal dialog it opens does not
                // hold up the caller, who usually goes on to find that dialog.
                SwingUtilities.invokeLater(found[0]::doClick);
                return;
            }
            Thread.sleep(250);
        }
        throw new AssertionError(tipOrText + " not found");
    }

    /**
     * Returns the first showing dialog among all windows, polling up to 40 times 250 ms; the sleep
     * sits in the loop's update, so it runs only after a pass that found none.
     */
    static Dialog dialog() throws Exception {
        for (int i = 0; i < 40; i++, Thread.sleep(250))
            for (Window win : Window.getWindows())
                if (win instanceof Dialog && win.isShowing()) return (Dialog) win;
        throw new AssertionError("no dialog");
    }

    /** The window once a diagram made from the Composition graph has taken the user to the Architecture tab. */
    static OpenedWindow withNewDiagram() throws Exception {
        OpenedWindow w = new OpenedWindow();
        w.selectTab(1);
        press(w.getFrame(), "Create a new architecture diagram");
        press(dialog(), "OK");
        // The new diagram moves the window to tab 2; waits up to ten seconds for that before
        // settling.
        for (int i = 0; i < 40 && w.tabs.getSelectedIndex() != 2; i++) Thread.sleep(250);
        w.settle();
        return w;
    }

    /** The value of the row of the Properties pane. */
    static Object property(final OpenedWindow w, final int row) throws Exception {
        final Object[] value = new Object[1];
        // Column 1 holds the values and rows are taken by position; in these tests row 1 shows the
        // diagram's name and row 2 its lock.
        SwingUtilities.invokeAndWait(() -> value[0] = OpenedWindow.find(w.tabs.getComponentAt(2), PropertiesTable.class).get(0).getValueAt(row, 1));
        return value[0];
    }

    @Test
    public void theNewDiagramsPropertiesShowAfterTheSwitchToArchitecture() throws Exception {
        OpenedWindow w = withNewDiagram();
        try {
            assertEquals("root", property(w, 1));
        } finally {
            w.close();
        }
    }

    @Test
    public void noToTheUnlockQuestionKeepsTheDiagramLocked() throws Exception {
        OpenedWindow w = withNewDiagram();
        try {
            // Unticking the locked row asks a modal question, so the edit is queued; after No, row
            // 2 must still be true and the grid still locked.
            SwingUtilities.invokeLater(() -> OpenedWindow.find(w.tabs.getComponentAt(2), PropertiesTable.class).get(0).setValueAt(Boolean.FALSE, 2, 1));
            press(dialog(), "No");
            w.settle();
            assertEquals(Boolean.TRUE, property(w, 2));
            assertTrue(w.context.getArchitecture().getRuntime().getGrid(0).isLocked());
        } finally {
            w.close();
        }
    }
}
