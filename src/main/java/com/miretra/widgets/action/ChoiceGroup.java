package com.miretra.widgets.action;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JToggleButton;

import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.buttons.SelectionListener;

/**
 * A row of exclusive toggle buttons, one per choice (an action and its value); the listener is
 * told whenever the user makes another choice.
 */
public class ChoiceGroup extends RadioGroup {

    /** Passes the group's selections on to its choice listener. */
    private static final class Relay implements SelectionListener {
        /**
         * Set right after the super call, since the group cannot be passed to its own super
         * constructor.
         */
        ChoiceGroup group;
        ChoiceListener listener;

        public void itemSelected(Object value) {
            // The chosen value is dropped; the listener reads the selection from the group.
            listener.applySelection(group);
        }
    }

    public ChoiceGroup(ChoiceListener listener) {
        // The relay must exist before super(relay) and learns the group and listener only
        // afterwards.
        this(listener, new Relay());
    }

    private ChoiceGroup(ChoiceListener listener, Relay relay) {
        super(relay);
        relay.group = this;
        relay.listener = listener;
    }

    /** Adds a toggle button for the action, standing for the value; the first choice starts selected. */
    public void addChoice(Action action, Object value) {
        JToggleButton b = new JToggleButton(action);
        if (action.getValue(Action.SMALL_ICON) != null) {
            // With an icon the button shows only the icon; the name stays in the action.
            b.setText(null);
        }
        b.setFocusPainted(false);
        addButton(b, value);
        // Only the first choice added is preselected; later ones start unselected.
        if (getButtonCount() == 1) {
            b.setSelected(true);
        }
    }

    public int getChoiceCount() {
        return getButtonCount();
    }

    public Component getChoiceComponent(int index) {
        return getButton(index);
    }
}
