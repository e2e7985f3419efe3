/*
 * Sorts five three-column rows with KeySorter, one extractor per column, and reads the result as
 * the string of their labels. The cases cover ascending order by first and then second key,
 * descending order, sorting with no keys or no items, and refusing a null key array.
 */
package com.miretra.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class KeySorterTest {

    /** Items are {first key, second key, label}; each extractor picks one column. */
    private static KeySorter.SortKeyExtractor column(final int i) {
        // Casts the item to an array and returns column i, so a null entry comes back as a null
        // key.
        return item -> (Comparable) ((Object[]) item)[i];
    }

    private static final Object[] A = {1, "b", "A"};
    private static final Object[] B = {1, "a", "B"};
    private static final Object[] C = {null, "z", "C"};
    private static final Object[] D = {2, "a", "D"};
    private static final Object[] E = {1, "a", "E"};

    private static String labels(List sorted) {
        StringBuilder sb = new StringBuilder();
        for (Object o : sorted) {
            sb.append(((Object[]) o)[2]);
        }
        return sb.toString();
    }

    @Test
    public void ordersByKeysLeftToRightWithNullsFirstAndTiesInInputOrder() {
        KeySorter sorter = new KeySorter(new KeySorter.SortKeyExtractor[] {column(0), column(1)});
        // C has a null first key, so it leads. Among first key 1, B and E tie on "a" and keep
        // their input order before A with "b". D, with 2, comes last.
        assertEquals("CBEAD", labels(sorter.sort(Arrays.asList(A, B, C, D, E))));
    }

    @Test
    public void descendingReversesTheWholeList() {
        KeySorter sorter = new KeySorter(new KeySorter.SortKeyExtractor[] {column(0), column(1)});
        sorter.setAscending(false);
        // Nulls end up last and equal items in reverse input order.
        assertEquals("DAEBC", labels(sorter.sort(Arrays.asList(A, B, C, D, E))));
    }

    @Test
    public void noKeysKeepsInputOrder() {
        assertEquals("DCA", labels(new KeySorter().sort(Arrays.asList(D, C, A))));
        assertEquals(0, new KeySorter(column(0)).sort(Collections.emptyList()).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesNullKeys() {
        new KeySorter().setKeys(null);
    }
}
