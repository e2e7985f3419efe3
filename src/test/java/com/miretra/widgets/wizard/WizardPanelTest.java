/*
 * Tests WizardPanel's completeness tracking and its static helpers getTextOrNull and addRow. Page
 * is a minimal panel whose incomplete reason is a mutable field, with null meaning complete. The
 * assertions expect every refreshState to reach the listener's onPanelEntered. They expect
 * panelChanged only when completeness flips, and only while the listener is registered.
 */
package com.miretra.widgets.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class WizardPanelTest {

    static class Page extends WizardPanel {
        /**
         * Starts non-null, so a new page is incomplete.
         */
        String reason = "not yet";
        final String title;

        Page(String title) {
            this.title = title;
        }

        public String getTitle() { return title; }
        public String getDescription() { return ""; }
        public void onEnter(Object data) { }
        public String getIncompleteReason() { return reason; }
        public boolean isValidFor(Object data) { return true; }
    }

    private int entered, changed;

    private final WizardListener listener = new WizardListener() {
        public void panelChanged(WizardPanel panel) { changed++; }
        public void onPanelEntered(WizardPanel panel) { entered++; }
    };

    @Test
    public void completenessChangesAreReportedOnce() {
        Page p = new Page("p");
        p.addListener(listener);
        // The first refresh finds the page still incomplete, so no change is reported.
        p.refreshState();
        assertFalse(p.isComplete());
        assertEquals(0, changed);

        p.reason = null;
        p.refreshState();
        p.refreshState();
        assertTrue(p.isComplete());
        assertEquals(1, changed);
        // Three refreshes have each reached onPanelEntered, but only the switch to complete
        // counted as a change.
        assertEquals(3, entered);

        p.removeListener(listener);
        p.reason = "again";
        // After removeListener the flip back to incomplete is not counted.
        p.refreshState();
        assertFalse(p.isComplete());
        assertEquals(1, changed);
    }

    @Test
    public void emptyTextIsNullAndOtherTextIsTrimmed() {
        // Empty text gives null, but blank text gives an empty string, so emptiness is checked
        // before trimming.
        assertNull(WizardPanel.getTextOrNull(new JTextField("")));
        assertEquals("", WizardPanel.getTextOrNull(new JTextField("   ")));
        assertEquals("a b", WizardPanel.getTextOrNull(new JTextField(" a b ")));
    }

    @Test
    public void addRowTurnsEachKindOfThingIntoAComponent() {
        Box v = Box.createVerticalBox();
        JButton b = new JButton();
        // Five entries give four components: the string becomes a label, the Integer 5 a component
        // 5 pixels wide, and the button is added as it is. This one call adds two components to v.
        Box row = WizardPanel.addRow(v, new Object[] { "Name", Integer.valueOf(5), b, null, Double.valueOf(1) }, 4);
        assertEquals(2, v.getComponentCount());
        assertEquals(4, row.getComponentCount());
        Component first = row.getComponent(0);
        assertEquals("Name", ((JLabel) first).getText());
        assertEquals(5, row.getComponent(1).getPreferredSize().width);
        assertEquals(b, row.getComponent(2));

        // An empty row still adds one component to v, taking it from 2 to 3.
        WizardPanel.addRow(v, new Object[0], 0);
        assertEquals(3, v.getComponentCount());
    }
}
