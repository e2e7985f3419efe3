package com.miretra.widgets.actions;

import javax.swing.JMenuItem;

/**
 * A handler bound for good to one action proxy; subclasses override perform.
 */
public abstract class BaseAction extends ActionHandler {

    /**
     * Fixed at construction; getProxy, getSpec and getAction all return this same proxy.
     */
    private final ActionProxy proxy;

    public BaseAction(ActionProxy proxy) {
        super(proxy);
        this.proxy = proxy;
    }

    public ActionProxy getProxy() {
        return proxy;
    }

    /** The action this handler is bound to; the same as getProxy. */
    public ActionProxy getSpec() {
        return getProxy();
    }

    @Override
    public ActionProxy getAction() {
        return proxy;
    }

    /** A new menu item for the action; it follows the action's name, icon and enabled state. */
    public JMenuItem getMenuItem() {
        // A new item on every call, each tied to the proxy, so each should be added to one menu
        // only.
        return new JMenuItem(proxy);
    }

    /** The value this action stands for, if any; subclasses that carry one return it. */
    public Object getUserObject() {
        // Null here, so DropDownButton.getSelectedValue gives null for this handler.
        return null;
    }
}
