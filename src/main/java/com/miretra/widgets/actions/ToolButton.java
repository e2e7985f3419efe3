package com.miretra.widgets.actions;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A toolbar button for an action: its icon only (the name when it has none), a slim margin, and
 * it never takes the focus.
 */
public class ToolButton extends JButton {

    public ToolButton(Action action) {
        super(action);
        // Icon only when there is one; otherwise the action's name stays as text.
        if (action.getValue(Action.SMALL_ICON) != null) {
            setText(null);
        }
        setMargin(new Insets(1, 1, 1, 1));
        setFocusPainted(false);
        // Clicking never moves the keyboard focus to the button.
        setRequestFocusEnabled(false);
    }
}
