package com.miretra.widgets.actions;

import javax.swing.Action;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.buttons.ActionTarget;

/**
 * Base for the logic behind an action. A subclass overrides one of execute, perform,
 * actionPerformed or navigate; each by default hands over to the next.
 */
public abstract class ActionHandler extends ActionTarget {

    private ActionProxy definition;

    /**
     * No action bound: setActionEnabled then does nothing and getDefinition returns null.
     */
    public ActionHandler() {
    }

    /** Binds this handler as the target of the given action. */
    public ActionHandler(ActionProxy definition) {
        this.definition = definition;
        // Registers this handler with the action, as setActionTarget does.
        definition.setActionTarget(this);
    }

    public ActionProxy getDefinition() {
        return definition;
    }

    public ActionProxy getAction() {
        return definition;
    }

    /** A menu item that runs the action. */
    public javax.swing.JMenuItem createComponent() {
        // Each call makes a new item; all share one action, so enabling one enables all.
        return new javax.swing.JMenuItem(definition);
    }

    public void setActionEnabled(boolean enabled) {
        if (definition != null) {
            definition.setEnabled(enabled);
        }
    }

    public void setEnabled(boolean enabled) {
        setActionEnabled(enabled);
    }

    public void setEnabledState(boolean enabled) {
        setActionEnabled(enabled);
    }

    /** Offers the action or not; the same as setEnabled. */
    public void setAvailable(boolean available) {
        setActionEnabled(available);
    }

    /** The action as shown in menus and on buttons, whose label and icon may be changed. */
    public ActionProxy getPresentation() {
        return definition;
    }

    @Override
    public void execute(Action action) {
        // Chain execute, perform, actionPerformed, navigate: override one; if none is overridden,
        // navigate only logs.
        perform(action);
    }

    public void perform(Action action) {
        actionPerformed(action);
    }

    public void actionPerformed(Action action) {
        navigate(action);
    }

    public void navigate(Action action) {
        HeadwayLogger.info("WARNING - unhandled action: " + action);
    }
}
