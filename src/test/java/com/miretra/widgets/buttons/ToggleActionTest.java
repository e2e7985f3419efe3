/*
 * Checks that a ToggleAction keeps every button added to it in the same selection state as the
 * action, and when it calls onToggle. The anonymous subclass overrides onToggle only to append
 * each requested state to toggles, so the size of toggles counts notifications and its entries
 * give their order. JUnit builds a new instance for each test method, so toggles starts empty in
 * every test.
 */
package com.miretra.widgets.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

import org.junit.Test;

public class ToggleActionTest {

    private final List<Boolean> toggles = new ArrayList<Boolean>();
    private final ToggleAction action = new ToggleAction() {
        public void onToggle(Action a, boolean doSelect) {
            toggles.add(doSelect);
        }
    };

    @Test
    public void theClickedButtonSetsTheStateOfAllButtons() {
        JToggleButton clicked = new JToggleButton();
        JCheckBox other = new JCheckBox();
        action.addButton(clicked);
        action.addButton(other);
        // The event's source is the clicked button, already selected, and the assertions expect
        // that state, true, to reach both the action and the other button, with one notification
        // recorded.
        clicked.setSelected(true);
        action.perform(null, new ActionEvent(clicked, ActionEvent.ACTION_PERFORMED, "x"));
        assertTrue(action.isSelected());
        assertTrue(other.isSelected());
        assertEquals(1, toggles.size());
        assertTrue(toggles.get(0));
    }

    @Test
    public void setSelectedSyncsButtonsAndNotifiesOnlyWhenAsked() {
        JCheckBox box = new JCheckBox();
        action.addButton(box);
        // Passing false as the second argument keeps onToggle from being called: box follows the
        // new state but toggles stays empty, while the plain setSelected that follows notifies
        // once, with false.
        action.setSelectedAndNotify(true, false);
        assertTrue(box.isSelected());
        assertTrue(toggles.isEmpty());
        action.setSelected(false);
        assertFalse(box.isSelected());
        assertEquals(1, toggles.size());
        assertFalse(toggles.get(0));
    }

    @Test
    public void removedButtonsAreNoLongerSynced() {
        JCheckBox box = new JCheckBox();
        action.addButton(box);
        // Once a button is removed, later state changes must leave it as it was, here unselected.
        action.removeButton(box);
        action.setSelected(true);
        assertFalse(box.isSelected());
    }

    /**
     * execute with a null event is expected to throw UnsupportedOperationException; the action is
     * driven through perform with an event instead.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void cannotBeExecutedWithoutAnEvent() {
        action.execute(null);
    }
}
