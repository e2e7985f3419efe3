package com.miretra.widgets.actions;

import javax.swing.JRadioButtonMenuItem;

/**
 * A radio group of actions: buttons added with their values, or action items found by key.
 */
public class ActionGroup extends RadioGroup {

    public ActionGroup(ActionGroupListener listener) {
        super(listener);
    }

    /** Adds the item as a radio menu item whose value is the item itself. */
    public void addAction(ActionItem item) {
        // The item is both the button's action and its value, so findAction can find it by key.
        addButton(new JRadioButtonMenuItem(item), item);
    }

    /** The item with the given key, or null. */
    public ActionItem findAction(String key) {
        for (int i = 0; i < getButtonCount(); i++) {
            Object v = getValue(i);
            // key must not be null; values that are not ActionItems are skipped.
            if (v instanceof ActionItem && key.equals(((ActionItem) v).getId())) {
                return (ActionItem) v;
            }
        }
        return null;
    }

    public ActionItem getSelectedAction() {
        Object v = getSelectedValue();
        // Null when nothing is selected or the selected value is not an ActionItem.
        return v instanceof ActionItem ? (ActionItem) v : null;
    }
}
