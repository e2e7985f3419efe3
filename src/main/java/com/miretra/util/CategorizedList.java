/*
 * Wraps a map from category to item list, kept by reference, so later changes to the map show
 * through; categories follow its key order and an unknown category yields an empty list.
 */
package com.miretra.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Items grouped by category, categories in the order the map gives them. */
public class CategorizedList {
    private final Map<?, ? extends List> itemsByCategory;

    public CategorizedList(Map<?, ? extends List> itemsByCategory) {
        this.itemsByCategory = itemsByCategory;
    }

    public List<Object> getCategories() {
        return new ArrayList<Object>(this.itemsByCategory.keySet());
    }

    public List getItems(Object category) {
        List items = this.itemsByCategory.get(category);
        return items == null ? Collections.emptyList() : items;
    }

    public String getDescription(Object category) {
        int n = getItems(category).size();
        // A count of 1 reads "1 item in c", and 0 reads "0 items in c".
        return n + (n == 1 ? " item" : " items") + " in " + category;
    }
}
