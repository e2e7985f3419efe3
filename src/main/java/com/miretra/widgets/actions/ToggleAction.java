package com.miretra.widgets.actions;

import javax.swing.Action;

import com.miretra.widgets.buttons.ActionTarget;

import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * An on/off action. Subclasses may override toggled; by default the toggle listeners are told.
 */
public class ToggleAction extends ActionDescriptor {

    public ToggleAction() {
        // A toggle without a name; it is still marked as a toggle.
        this("");
    }

    public ToggleAction(String name) {
        super(name);
        // Marked as on/off before the constructor returns, so choosing it flips its selected state
        // from the start.
        setToggle(true);
    }

    /** Lets the given target (for instance a shared toggle model) handle this action. */
    public void setModel(ActionTarget model) {
        // Replaces the current target rather than adding to it.
        setActionTarget(model);
    }

    public void setState(boolean selected, boolean notify) {
        setSelected(selected, notify);
    }

    @Override
    public void toggled(Action action, boolean selected) {
        // Only passes on; an override should call super to keep the toggle listeners told.
        super.toggled(action, selected);
    }
}
