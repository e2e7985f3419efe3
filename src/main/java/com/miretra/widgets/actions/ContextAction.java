package com.miretra.widgets.actions;

/**
 * An action that carries the context it acts on (its user object, e.g. the items it applies to).
 */
public class ContextAction extends ActionInfo {

    /**
     * Only passes the name on to ActionInfo; nothing else is set here.
     */
    public ContextAction(String name) {
        super(name);
    }
}
