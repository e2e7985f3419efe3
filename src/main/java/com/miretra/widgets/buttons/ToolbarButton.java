package com.miretra.widgets.buttons;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A flat toolbar button that shows its border only under the mouse. An inactive button looks and
 * acts disabled.
 */
public class ToolbarButton extends JButton {

    private ActionListener actionListener;

    public ToolbarButton(String caption) {
        super(caption);
        init();
    }

    public ToolbarButton(Action action) {
        super(action);
        init();
    }

    private void init() {
        setMargin(new Insets(1, 3, 1, 3));
        setFocusPainted(false);
        // No fill or border at rest; the listener below shows the border only under the mouse.
        setContentAreaFilled(false);
        setBorderPainted(false);
        setRolloverEnabled(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // A disabled button stays flat even under the mouse.
                setBorderPainted(isEnabled());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setBorderPainted(false);
            }
        });
    }

    /** Makes the listener the only one this method has set (a previous one is removed). */
    public void setActionListener(ActionListener listener) {
        // Only the listener set by this method is removed; ones added by addActionHandler,
        // addClickListener or addActionListener stay.
        if (actionListener != null) {
            removeActionListener(actionListener);
        }
        actionListener = listener;
        // A null listener only clears the previous one.
        if (listener != null) {
            addActionListener(listener);
        }
    }

    public void addActionHandler(ActionListener listener) {
        // Adds alongside existing listeners; nothing is removed.
        addActionListener(listener);
    }

    public void addClickListener(ActionListener listener) {
        addActionListener(listener);
    }

    /** An active button can be pressed and shows a hand cursor. */
    public void setActive(boolean active) {
        // Unlike setButtonEnabled, this also changes the cursor.
        setEnabled(active);
        setCursor(active ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
    }

    public void setCaption(String caption) {
        setText(caption);
    }

    public void setButtonEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
