package com.miretra.widgets.buttons;

/**
 * Told when the selection of a {@link RadioToggleGroup} changes.
 */
public interface ToggleGroupListener {

    /**
     * Given the group whose selection changed.
     */
    void groupChanged(RadioToggleGroup group);
}
