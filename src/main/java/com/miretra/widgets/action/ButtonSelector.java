package com.miretra.widgets.action;

import javax.swing.AbstractButton;

import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.buttons.SelectionListener;

/**
 * Maps exclusive buttons to values (e.g. views); pressing one, or select, tells the listener.
 */
public class ButtonSelector extends RadioGroup {

    public ButtonSelector(SelectionListener listener) {
        super(listener);
    }

    /**
     * The value is handed to the listener when this button is pressed.
     */
    public void register(AbstractButton button, Object value) {
        addButton(button, value);
    }

    /**
     * The same as getSelectedValue.
     */
    public Object getSelected() {
        return getSelectedValue();
    }
}
