package com.miretra.widgets.buttons;

import com.miretra.widgets.actions.ContextAction;

/**
 * The concrete action of the application: a Swing action whose behaviour lives in an
 * {@link ActionTarget} (see {@link com.miretra.widgets.actions.ActionProxy} for what it does).
 * Being the most derived action type, it can be handed to any module's action API.
 */
public class ActionDescriptor extends ContextAction {

    public ActionDescriptor(String name) {
        super(name);
    }

    /** Sets the icon the action's buttons and menu items show. */
    public void setIcon(javax.swing.Icon icon) {
        // Changing the icon updates every button and menu item built from this action.
        putValue(javax.swing.Action.SMALL_ICON, icon);
    }
}
