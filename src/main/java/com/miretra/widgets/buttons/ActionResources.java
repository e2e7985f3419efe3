package com.miretra.widgets.buttons;

import com.miretra.widgets.action.UiAction;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.ActionProxy;

import javax.swing.Action;

/**
 * The action resources of a window: descriptions of its actions with their icons.
 */
public class ActionResources extends ActionFactory {

    public ActionResources(String iconFolder) {
        super(iconFolder);
    }

    /** The window's actions are UiActions. */
    @Override
    protected UiAction newDescriptor(String name) {
        // Every action this factory makes is a UiAction, which the casts in createAction and
        // createToggleAction rely on.
        return new UiAction(name);
    }

    @Override
    public UiAction createAction(String name, String iconName) {
        return (UiAction) super.createAction(name, iconName);
    }

    /** An on/off action: choosing it flips its selected state. */
    public UiAction createToggleAction(String name, String iconName, String tooltip) {
        return (UiAction) createToggle(name, iconName, tooltip);
    }

    /** A proxy action showing the name, icon and tooltip; its target is set later. */
    public ActionProxy createProxy(String name, String iconName, String tooltip) {
        // Made directly rather than through newDescriptor, so it is a plain ActionProxy, not a
        // UiAction.
        ActionProxy proxy = new ActionProxy(name);
        // With a null icon name no icon is set.
        if (iconName != null) {
            proxy.putValue(Action.SMALL_ICON, getIcon(iconName));
        }
        // Set even when tooltip is null.
        proxy.putValue(Action.SHORT_DESCRIPTION, tooltip);
        return proxy;
    }
}
