package com.miretra.widgets.choice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** A named choice a user can pick from a menu or a button; picking it runs its handler. */
public class Task extends AbstractAction {
    private final ActionListener handler;

    public Task(String name, ActionListener handler, Icon icon) {
        super(name, icon);
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        // A task without a handler can still be shown in menus and on buttons; picking it then
        // does nothing.
        if (this.handler != null) {
            this.handler.actionPerformed(e);
        }
    }
}
