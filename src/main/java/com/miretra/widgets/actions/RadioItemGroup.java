package com.miretra.widgets.actions;

/**
 * A radio group of menu items, each standing for an item that the listener is told of when chosen.
 */
public class RadioItemGroup extends RadioGroup {

    public RadioItemGroup(ItemSelectionListener listener) {
        // The ItemSelectionListener is also a SelectionListener, so it becomes this root group's
        // listener.
        super(listener);
    }
}
