package com.miretra.widgets.actions;

/**
 * A handler for a widget's own action (toolbar or menu), bound to the action's proxy.
 */
public abstract class WidgetAction extends BaseAction {

    public WidgetAction(ActionProxy proxy) {
        // Only binds the proxy; subclasses supply perform.
        super(proxy);
    }
}
