package com.miretra.util;

import java.util.List;

/** Sorts lists by one key, in either direction. */
public class ListSorter extends Sorter {

    public ListSorter(SortKeyExtractor key) {
        super(key);
    }

    public void setReversed(boolean reversed) {
        // Reversed simply means not ascending.
        setAscending(!reversed);
    }

    /** A sorted copy of the list. */
    public List sorted(List items) {
        return sort(items);
    }
}
