package com.miretra.foundation.model.tangle;

import com.miretra.foundation.model.HiNode;

/**
 * A node found by tangle analysis, with the value it was rated by; entries sort by value, highest
 * first.
 */
public class TangleEntry implements Comparable {

    /** A tangled node. */
    public static final int TANGLE = 0;
    /** A node too fat (too big for its level). */
    public static final int FAT = 1;

    public final HiNode node;
    /**
     * value can change; changing it while the entry sits in a sorted collection breaks that order.
     */
    public int value;
    public final int kind;

    public TangleEntry(HiNode node, int value, int kind) {
        this.node = node;
        this.value = value;
        this.kind = kind;
    }

    public int compareTo(Object o) {
        int other = ((TangleEntry) o).value;
        // The order is reversed so sorting puts higher values first, e.g. 7 before 3.
        return value > other ? -1 : value == other ? 0 : 1;
    }
}
