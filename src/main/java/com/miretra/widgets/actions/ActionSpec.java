package com.miretra.widgets.actions;

/**
 * Describes one user action (name, icon, tooltip) and carries its target.
 */
public class ActionSpec extends ActionDefinition {

    /**
     * Only passes the name on to ActionDefinition; nothing else is set here.
     */
    public ActionSpec(String name) {
        super(name);
    }
}
