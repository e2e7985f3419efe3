package com.miretra.util;

import java.util.Comparator;

/** Orders objects by their names (toString), ignoring case first and then by case. */
public class NameComparator implements Comparator<Object> {

    public int compare(Object a, Object b) {
        String sa = String.valueOf(a);
        String sb = String.valueOf(b);
        int c = sa.compareToIgnoreCase(sb);
        // Names that differ only in case still get a fixed order; null is compared as "null".
        return c != 0 ? c : sa.compareTo(sb);
    }
}
