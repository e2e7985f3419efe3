package com.miretra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Sorts a collection of values using a list of comparable keys. Keys
 * are extracted from objects using a SortKeyExtractor.
 *
 */

public class KeySorter implements Attributes {

    /**
     * <p>The source of the key values used to sort.
     */
    private SortKeyExtractor[] keys = new SortKeyExtractor[0];

    /**
     * When false, sort reverses the finished ascending list.
     */
    private boolean ascending = true;

    private long lastSortMillis = 0;

    /**
     * <p>Creates a key sorter with no sort keys.
     */
    public KeySorter() {
    }

    /**
     * <p>Creates a key sorter with given extractor.
     */
    public KeySorter(SortKeyExtractor key) {
        setKey(key);
    }

    /**
     * <p>Creates a key sorter with given sort keys.
     */
    public KeySorter(SortKeyExtractor keys[]) {
        setKeys(keys);
    }

    /**
     * <p>Sets the source of the key values used to sort.
     */
    public void setKey(SortKeyExtractor key) {
        setKeys(new SortKeyExtractor[] {key});
    }

    /**
     * Sets multiple keys (aka breakdown of sort)
     * @throws IllegalArgumentException if <code>keys</code> is null.
     */
    public void setKeys(SortKeyExtractor keys[]) {
        if (keys == null)
            throw new IllegalArgumentException();
        // The array itself is kept, not a copy. An empty array makes every item equal, so sort
        // returns the input order.
        this.keys = keys;
    }

    /**
     * Return the keys in use
     */
    public SortKeyExtractor[] getKeys() {
        return keys;
    }

    /**
     * <p>Set if keys should be sorted ascending.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * <p>Returns if keys should be sorted ascending.
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * <p>Sort. Null keys sort before non-null keys.
     */
    public List sort(Collection items) {

        long millis = System.currentTimeMillis();

        List vals = new ArrayList(items.size());

        for (Iterator it = items.iterator(); it.hasNext(); ) {

            Object item = it.next();
            // Each extractor runs once per item before sorting, not once per comparison.
            Comparable ids[] = new Comparable[keys.length];
            for (int i = 0; i < keys.length; i++) {
                ids[i] = keys[i].sortKey(item);
            }
            vals.add(new SortEntry(item, ids));

        }

        // Collections.sort is stable, so items with equal keys keep their input order.
        Collections.sort(vals);
        List out = new ArrayList(vals.size());

        for (int i = 0; i < vals.size(); i++) {
            SortEntry e = (SortEntry) vals.get(i);
            // Descending inserts each entry at the front, which reverses the whole list. Null keys
            // then come last, and items with equal keys appear in reverse input order.
            if (ascending)
                out.add(e.item);
            else
                out.add(0, e.item);
        }

        lastSortMillis = System.currentTimeMillis() - millis;
        return out;

    }

    /**
     * Returns the number of milliseconds used during the last sort
     */
    public long getLastSortMillis() {
        return lastSortMillis;
    }

    private class SortEntry implements Comparable {

        final Object item;

        final Comparable[] sortKeys;

        SortEntry(Object item, Comparable[] sortKeys) {
            this.item = item;
            this.sortKeys = sortKeys;
        }

        /**
         * Keys are compared left to right and the first difference decides, so items keyed (1,"b")
         * and (1,"a") are ordered by their second key. A null key sorts before any non-null key.
         */
        public int compareTo(Object o) {
            SortEntry e = (SortEntry) o;
            for (int i = 0; i < sortKeys.length; i++) {
                Comparable id1 = sortKeys[i];
                Comparable id2 = e.sortKeys[i];
                int comp = id1 == null && id2 == null ? 0 :
                        ((id1 == null) ? (-1) :
                                ((id2 == null) ? 1 :
                                        sortKeys[i].compareTo(e.sortKeys[i])
                                )
                        );
                if (comp != 0)
                    return comp;
            }
            return 0;
        }

    }

    /**
     * Describes a sort key extractor.
     */
    public static interface SortKeyExtractor {

        public Comparable sortKey(Object item);
    }

}
