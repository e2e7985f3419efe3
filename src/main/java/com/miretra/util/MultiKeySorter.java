package com.miretra.util;

/** A sorter over several keys: the first key decides, later keys only break ties. */
public class MultiKeySorter extends Sorter {

    /** Gives the value an object is sorted by for one key. */
    public interface SortKey extends KeySorter.SortKeyExtractor, SortKeys.Key {

        Comparable toComparable(Object obj);

        /**
         * sortKey and getKey both end in toComparable, so one implementation serves both KeySorter
         * and SortKeys.
         */
        default Comparable sortKey(Object item) {
            return getKey(item);
        }

        default Comparable getKey(Object item) {
            return toComparable(item);
        }
    }

    public MultiKeySorter(SortKey[] keys) {
        // A copy, so later changes to the caller's array do not change the order.
        super(keys.clone());
    }
}
