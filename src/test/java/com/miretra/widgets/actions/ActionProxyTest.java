/*
 * A toggle ActionProxy fired from a plain JButton flips its own selected state, first to true and
 * then back to false.
 */
package com.miretra.widgets.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.junit.Test;

public class ActionProxyTest {

    @Test
    public void aPlainButtonFlipsAToggleAction() {
        ActionProxy action = new ActionProxy("Show");
        action.setToggle(true);
        // JButton keeps no selected state of its own, so the flips come from the action.
        JButton button = new JButton(action);
        action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Show"));
        assertTrue(action.isSelected());
        action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Show"));
        assertFalse(action.isSelected());
    }
}
