package com.miretra.widgets.actions;

import javax.swing.Action;

/**
 * Told when a toggle action is switched on or off. Override toggled, or onToggle to keep the
 * remembered state (isToggled) up to date as well.
 */
public abstract class ToggleListener {

    private boolean toggled;

    public void toggled(Action action, boolean on) {
        // The state is stored before onToggle, so isToggled already gives the new value inside it.
        setToggled(on);
        onToggle(action, on);
    }

    /** Reacts to a switch; by default nothing more is done than remembering the state. */
    public void onToggle(Action action, boolean on) {
    }

    /**
     * Sets the remembered state without calling onToggle.
     */
    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public boolean isToggled() {
        return toggled;
    }
}
