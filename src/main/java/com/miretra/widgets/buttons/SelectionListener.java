package com.miretra.widgets.buttons;

/**
 * Told of the value chosen in a group of buttons.
 */
public interface SelectionListener {

    /**
     * The value the chosen button stands for.
     */
    void itemSelected(Object value);
}
