package com.miretra.util;

/** A plain counter that callers raise and lower directly, such as a count of live instances. */
public class Counter {
    /**
     * Raised and lowered by callers directly; toString gives the bare number.
     */
    public int count = 0;

    public String toString() {
        return String.valueOf(this.count);
    }
}
