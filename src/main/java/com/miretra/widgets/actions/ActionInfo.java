package com.miretra.widgets.actions;

/**
 * The description of an action as made by an {@link ActionContext}.
 */
public class ActionInfo extends ActionSpec {

    /**
     * Everything comes from ActionSpec; only the name is set here.
     */
    public ActionInfo(String name) {
        super(name);
    }
}
