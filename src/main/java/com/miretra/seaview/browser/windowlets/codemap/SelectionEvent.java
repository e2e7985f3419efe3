package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.NavigationEvent;

/**
 * A navigation that selects layering items in the code map, with the primary node.
 */
public class SelectionEvent extends NavigationEvent {

    private final LayeringItem[] items;

    public SelectionEvent(Object source, HiNode primary, LayeringItem[] items) {
        super(source, primary);
        // The array is stored as given, without a copy or a null check.
        this.items = items;
    }

    public LayeringItem[] getItems() {
        return items;
    }
}
