package com.miretra.foundation.model.items;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A selection of items in a view (table rows, diagram items, ...).
 */
public class ItemSelection {

    public final List items;

    public ItemSelection(Collection items) {
        // Copies the collection, so later changes to the argument do not show, and the list is
        // read-only.
        this.items = Collections.unmodifiableList(new ArrayList(items));
    }
}
