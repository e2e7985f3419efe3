package com.miretra.util;

/** Orders table rows by the values one column shows for them. */
public class ColumnValueOrder extends MultiKeySorter {

    public ColumnValueOrder(KeySorter.SortKeyExtractor column) {
        // A single key that takes its value from the column's extractor.
        super(new SortKey[] { column::sortKey });
    }
}
