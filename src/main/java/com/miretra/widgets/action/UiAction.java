package com.miretra.widgets.action;


import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * A user-interface action: its handler runs when chosen; with a toggle handler it is an on/off
 * action whose state is kept in getState().
 */
public class UiAction extends ActionDescriptor {

    /**
     * All behaviour is inherited from ActionDescriptor.
     */
    public UiAction(String name) {
        super(name);
    }
}
