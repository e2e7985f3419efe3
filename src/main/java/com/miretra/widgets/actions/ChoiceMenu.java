package com.miretra.widgets.actions;

import javax.swing.AbstractButton;

/**
 * A menu section of exclusive choices, each button standing for a value; the listener is told of
 * the chosen one.
 */
public class ChoiceMenu extends RadioGroup {

    public ChoiceMenu(ItemSelectionListener listener) {
        super(listener);
    }

    /**
     * Same as addButton; value is what the listener is told of when this button is chosen.
     */
    public void addChoice(AbstractButton button, Object value) {
        addButton(button, value);
    }
}
