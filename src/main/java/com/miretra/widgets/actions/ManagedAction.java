package com.miretra.widgets.actions;

/**
 * An action held by an action registry, whose enabled state its handler manages.
 */
public class ManagedAction extends ActionProxy {

    public ManagedAction(String name) {
        // Only passes the name on to ActionProxy; no target is set here.
        super(name);
    }
}
