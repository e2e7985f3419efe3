package com.miretra.foundation.model.key;

/**
 * A key that equals only itself; each {@link #create()} gives a new one, numbered in order.
 */
public final class UniqueKey {

    private static int next = 0;

    /**
     * Without an equals override, keys compare by identity; the id is used only by toString.
     */
    private final int id;

    private UniqueKey(int id) {
        this.id = id;
    }

    /**
     * Synchronized so concurrent callers never get the same id; the first id is 1.
     */
    public static synchronized UniqueKey create() {
        return new UniqueKey(++next);
    }

    public String toString() {
        return "key#" + id;
    }
}
