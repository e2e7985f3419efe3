package com.miretra.widgets.actions;

/**
 * An action defined once and registered under its key, whose handler decides when it is enabled.
 */
public class ActionDefinition extends ManagedAction {

    /**
     * Behaviour comes from ManagedAction; only the name is set here.
     */
    public ActionDefinition(String name) {
        super(name);
    }
}
