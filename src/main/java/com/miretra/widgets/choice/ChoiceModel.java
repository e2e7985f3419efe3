package com.miretra.widgets.choice;

import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;

/**
 * A set of exclusive choices, each a button standing for an item; choosing one tells the listener.
 */
public class ChoiceModel extends RadioGroup {

    /**
     * The listener is handed to the group, which tells it of each choice.
     */
    public ChoiceModel(ItemSelectionListener listener) {
        super(listener);
    }

    /** Selects the item's button and tells the listener. */
    public void setSelectedItem(Object item) {
        // Choosing and telling the listener are both done by the inherited select.
        select(item);
    }
}
