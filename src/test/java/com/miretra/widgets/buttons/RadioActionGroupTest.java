/*
 * Tests RadioActionGroup, which creates one button per option through a GroupHandler and tracks
 * the selection by index and value. A null handler throws IllegalStateException. Executing an
 * option unselects the other buttons and notifies the handler. Only radio buttons end up selected
 * by execute, and index -1 means nothing is selected.
 */
package com.miretra.widgets.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import org.junit.Test;

public class RadioActionGroupTest {

    /**
     * changes counts groupChanged calls. radios chooses which button type the handler creates the
     * next time it is asked.
     */
    private int changes;
    private boolean radios = true;

    private final RadioActionGroup group = new RadioActionGroup(new GroupHandler() {
        public AbstractButton createButton(ActionDescriptor action) {
            return radios ? new JRadioButton(action) : new JToggleButton(action);
        }

        public void groupChanged(RadioActionGroup g) {
            changes++;
        }
    });

    @Test(expected = IllegalStateException.class)
    public void needsAHandler() {
        new RadioActionGroup(null);
    }

    @Test
    public void choosingAnOptionUnselectsTheOthersAndTellsTheHandler() {
        ActionDescriptor a = new ActionDescriptor("A"), b = new ActionDescriptor("B");
        group.addOption(a, "first");
        group.addOption(b, "second");
        // With no selection, the index is -1 and the value is null.
        assertEquals(-1, group.getSelectedIndex());
        assertNull(group.getSelectedValue());

        // The count ends at 1 after both setSelectedIndex and execute, so only one of the two
        // calls reaches groupChanged.
        group.setSelectedIndex(0);
        group.execute(b);
        assertFalse(group.getButton(0).isSelected());
        assertTrue(group.getButton(1).isSelected());
        assertEquals(1, group.getSelectedIndex());
        assertEquals("second", group.getSelectedValue());
        assertEquals(b, group.getOptionAction(1));
        assertEquals(1, changes);
    }

    @Test
    public void onlyRadioButtonsAreForcedSelected() {
        radios = false;
        ActionDescriptor a = new ActionDescriptor("A");
        group.addOption(a, "only");
        group.execute(a);
        // With a JToggleButton the option is not left selected after execute.
        assertFalse(group.getButton(0).isSelected());
        // -1 clears the selection, and getSelectedIndex reports it back.
        group.setSelectedIndex(-1);
        assertEquals(-1, group.getSelectedIndex());
    }
}
