package com.miretra.widgets.buttons;

import com.miretra.widgets.actions.ActionContext;

/**
 * The action resources of a window: descriptions of its actions with their icons.
 */
public class ActionResources extends ActionContext {

    public ActionResources(String iconFolder) {
        super(iconFolder);
    }
}
