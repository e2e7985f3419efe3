package com.miretra.widgets.actions;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

/**
 * A radio group that only keeps its buttons exclusive; its actions do the work. Groups made on it
 * mirror its selection.
 */
public class RadioButtonGroup extends RadioGroup {

    public RadioButtonGroup() {
        // A listener that ignores every value, since the buttons' own actions do the work.
        super(value -> { });
    }

    /** A root group that tells the listener of the chosen value. */
    public RadioButtonGroup(com.miretra.widgets.buttons.SelectionListener listener) {
        super(listener);
    }

    public RadioButtonGroup(RadioButtonGroup root) {
        super(root);
    }

    /** Makes a radio menu item for the action, adds it with the action as its value and returns it. */
    public AbstractButton addButton(Action action) {
        // Each call makes a new item; the action itself is the value the group reports.
        AbstractButton b = new JRadioButtonMenuItem(action);
        addButton(b, action);
        return b;
    }
}
