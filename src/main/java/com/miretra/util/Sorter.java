package com.miretra.util;

/** A key sorter built from one key or several. */
public class Sorter extends KeySorter {

    /**
     * Hands the single key straight to KeySorter.
     */
    public Sorter(SortKeyExtractor key) {
        super(key);
    }

    /**
     * The keys go to KeySorter as given, in array order.
     */
    public Sorter(SortKeyExtractor[] keys) {
        super(keys);
    }
}
