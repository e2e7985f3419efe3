package com.miretra.widgets.actions;

import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * An action shown as a menu or list item; it may belong to an owner (a group or menu).
 */
public class ActionItem extends ActionDescriptor {

    /**
     * Not set by the constructor; null until setOwner is called.
     */
    private Object owner;

    public ActionItem(String name) {
        super(name);
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }
}
