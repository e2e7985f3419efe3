package com.miretra.widgets.actions;

import javax.swing.AbstractButton;

import com.miretra.widgets.buttons.ActionGroup;
import com.miretra.widgets.buttons.SelectionListener;

/**
 * A group of mutually exclusive buttons, each standing for a value. A root group tells its
 * listener of the chosen value; groups made on a root (e.g. menu items mirroring toolbar buttons)
 * keep the same selection.
 */
public class RadioGroup extends ActionGroup {

    public RadioGroup(SelectionListener listener) {
        super(listener);
    }

    public RadioGroup(RadioGroup root) {
        super(root);
    }

    public void add(AbstractButton button, Object value) {
        // add, addItem and addButton do the same thing; value is what the root's listener is told
        // of.
        addButton(button, value);
    }

    public void addItem(AbstractButton button, Object value) {
        addButton(button, value);
    }

    public int getCount() {
        // getCount, size and getItemCount all return the same button count.
        return getButtonCount();
    }

    public int size() {
        return getButtonCount();
    }

    public int getItemCount() {
        return getButtonCount();
    }

    public Object getItem(int index) {
        return getValue(index);
    }

    /** Selects the button of the value in every group of the session and reports the choice. */
    public void select(Object value) {
        // Goes through fireSelection, so every group made on the same root follows.
        fireSelection(value);
    }

    /** Brings this (non-root) group in line with the root's selection. */
    public void updateSelection() {
        try {
            // Only IllegalArgumentException is swallowed; any other exception reaches the caller.
            reselect();
        } catch (IllegalArgumentException e) {
            // the root has nothing selected yet, so neither has this group
        }
    }

    public void syncSelection() {
        // Same as updateSelection.
        updateSelection();
    }
}
