package com.miretra.widgets.actions;

import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;

/**
 * Makes the descriptions of a view's actions: name, icon (loaded by file name from an icon folder
 * on the class path) and tooltip.
 */
public class ActionContext {

    private final String iconFolder;
    private ActionTarget defaultTarget;
    /**
     * Actions kept by getAction, one per name; guarded by this object's lock.
     */
    private final java.util.Map<String, ActionDescriptor> named = new java.util.HashMap<String, ActionDescriptor>();

    /** @param iconFolder class path folder of the icons, e.g. "/images/" */
    public ActionContext(String iconFolder) {
        // Ends in a slash, so "/images" and "/images/" load the same files.
        this.iconFolder = iconFolder.endsWith("/") ? iconFolder : iconFolder + "/";
    }

    /** The icon of that file name, or null when there is none. */
    public Icon getIcon(String iconName) {
        // Null or empty names mean no icon, rather than a lookup of the folder itself.
        if (iconName == null || iconName.length() == 0) {
            return null;
        }
        // A folder without a leading slash is taken relative to this class's package.
        URL url = ActionContext.class.getResource(iconFolder + iconName);
        return url == null ? null : new ImageIcon(url);
    }

    /** Sets the target given to each new action until it gets its own (e.g. one that reports
     * "not implemented"). */
    public void register(ActionTarget fallback) {
        // Only actions made after this call get the target; earlier ones keep theirs.
        this.defaultTarget = fallback;
    }

    /** Makes the (still blank) action for describe. */
    protected ActionDescriptor newDescriptor(String name) {
        // Override to make a subclass of ActionDescriptor; describe then fills it in.
        return new ActionDescriptor(name);
    }

    public ActionDescriptor describe(String name, String iconName, String tooltip) {
        ActionDescriptor d = newDescriptor(name);
        Icon icon = getIcon(iconName);
        // A missing icon file leaves the action without an icon; no error is raised.
        if (icon != null) {
            d.putValue(Action.SMALL_ICON, icon);
        }
        if (tooltip != null) {
            d.putValue(Action.SHORT_DESCRIPTION, tooltip);
        }
        // Without a fallback the action has no target until the caller sets one.
        if (defaultTarget != null) {
            d.setActionTarget(defaultTarget);
        }
        return d;
    }

    public ActionDescriptor createAction(String name, String iconName, String tooltip) {
        return describe(name, iconName, tooltip);
    }

    public ActionDescriptor createAction(String name, String iconName) {
        return describe(name, iconName, null);
    }

    /** An action without an icon. */
    public ActionDescriptor createAction(String name) {
        return describe(name, null, null);
    }

    public ActionDescriptor createDescriptor(String name, String iconName) {
        return describe(name, iconName, null);
    }

    /** The same as createAction(name, iconName). */
    public ActionDescriptor createWithIcon(String name, String iconName) {
        return describe(name, iconName, null);
    }

    /** A menu item for an action with the name and icon. */
    public ActionItem createItem(String name, String iconName) {
        // Built directly, not through newDescriptor, so an override of it does not apply; no
        // tooltip is set.
        ActionItem item = new ActionItem(name);
        Icon icon = getIcon(iconName);
        if (icon != null) {
            item.putValue(Action.SMALL_ICON, icon);
        }
        if (defaultTarget != null) {
            item.setActionTarget(defaultTarget);
        }
        return item;
    }

    /** The action made earlier under this name, or a new one (without an icon) kept under it. */
    public synchronized ActionDescriptor getAction(String name) {
        // Later calls with the same name return this same object, so its target and state are
        // shared.
        ActionDescriptor d = named.get(name);
        if (d == null) {
            d = describe(name, null, null);
            named.put(name, d);
        }
        return d;
    }

    /** An on/off action: choosing it flips its selected state. */
    public ActionDescriptor createToggle(String name, String iconName, String tooltip) {
        ActionDescriptor d = describe(name, iconName, tooltip);
        // describe has already set the fallback target.
        d.setToggle(true);
        return d;
    }

    /** An on/off action with the name and icon, whose state a shared model may hold. */
    public ToggleAction createToggleAction(String name, String iconName) {
        // Built directly, not through describe or newDescriptor; no tooltip is set.
        ToggleAction t = new ToggleAction(name);
        Icon icon = getIcon(iconName);
        if (icon != null) {
            t.putValue(Action.SMALL_ICON, icon);
        }
        if (defaultTarget != null) {
            t.setActionTarget(defaultTarget);
        }
        return t;
    }

    /** An action described by an element's "name", "icon", "tooltip" and "id" attributes. */
    public ActionDescriptor createActionFromElement(Element element) {
        // Missing attributes come back null: no icon, no tooltip, and a null key.
        ActionDescriptor d = describe(element.getAttributeValue("name"), element.getAttributeValue("icon"),
                element.getAttributeValue("tooltip"));
        // With no id, toString falls back to the name.
        d.setKey(element.getAttributeValue("id"));
        return d;
    }

    public ActionDescriptor describe(String name, String iconName) {
        return describe(name, iconName, null);
    }

    public ActionDescriptor describe(String name) {
        return describe(name, null, null);
    }

    public ActionDescriptor getDescriptor(String name, String iconName) {
        return describe(name, iconName, null);
    }

    public ActionDescriptor getDescriptor(String name) {
        return describe(name, null, null);
    }

    public ActionDescriptor create(String name, String iconName, String tooltip) {
        return describe(name, iconName, tooltip);
    }

    public ActionDescriptor create(String name, String iconName) {
        return describe(name, iconName, null);
    }

    public ActionDescriptor create(String name) {
        return describe(name, null, null);
    }
}
