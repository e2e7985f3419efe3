package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;

/**
 * A command the user can choose. Either its target runs, or a subclass overrides perform; made
 * from another action, it becomes that action's handler.
 */
public class CommandAction extends ActionDescriptor {

    private final ActionDescriptor descriptor;

    public CommandAction(String name) {
        super(name);
        // Made from a name, the command is its own descriptor.
        this.descriptor = this;
    }

    /** A command that handles the given action: choosing that action runs perform. */
    public CommandAction(ActionDescriptor descriptor) {
        super(descriptor.getName());
        this.descriptor = descriptor;
        // Replaces any target the given action had; choosing it now runs this command's perform.
        descriptor.setActionTarget(new ActionTarget() {
            @Override
            public void execute(Action action) {
                CommandAction.this.perform(action);
            }
        });
    }

    public ActionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    protected void dispatch(ActionEvent e) {
        // With no target set, perform runs with this command as its argument.
        if (getTarget() != null) {
            super.dispatch(e);
        } else {
            perform(this);
        }
    }
}
