package com.miretra.widgets.actions;

import com.miretra.widgets.buttons.SelectionListener;

/**
 * A group of radio buttons whose chosen value goes to a selection listener.
 */
public class SelectionGroup extends RadioGroup {

    public SelectionGroup(SelectionListener listener) {
        // A root group: the listener hears every value chosen in it.
        super(listener);
    }
}
