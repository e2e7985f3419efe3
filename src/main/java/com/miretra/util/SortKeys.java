package com.miretra.util;

import java.util.Comparator;

/** Orders items by several keys: the first key decides, later keys only break ties. */
public class SortKeys implements Comparator<Object> {

    /** Gives the value an item is ordered by for one key. */
    public interface Key {
        Comparable getKey(Object item);
    }

    private final Key[] keys;

    public SortKeys(Key[] keys) {
        // Copied, so the caller's array can change without changing the order.
        this.keys = keys.clone();
    }

    /** The keys, one extractor each, for a KeySorter. */
    public KeySorter.SortKeyExtractor[] toExtractors() {
        KeySorter.SortKeyExtractor[] out = new KeySorter.SortKeyExtractor[this.keys.length];
        for (int i = 0; i < out.length; i++) {
            // One extractor per key, in the same order.
            out[i] = this.keys[i]::getKey;
        }
        return out;
    }

    public int compare(Object a, Object b) {
        for (Key k : this.keys) {
            Comparable ka = k.getKey(a);
            Comparable kb = k.getKey(b);
            // Null sorts before any value; two nulls tie, and the next key decides.
            int c = ka == null || kb == null ? (ka == null ? (kb == null ? 0 : -1) : 1) : ka.compareTo(kb);
            if (c != 0) {
                return c;
            }
        }
        // Equal on every key, and also when there are no keys.
        return 0;
    }
}
