package com.miretra.widgets.action;

/**
 * Told when another choice is made in a {@link ChoiceGroup}.
 */
public interface ChoiceListener {

    /**
     * Gets the group, not the value; the selection is read from it.
     */
    void applySelection(ChoiceGroup group);
}
