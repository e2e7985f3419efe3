package com.miretra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A back/forward history of limited length. Pushing drops everything after the current position,
 * and the oldest entries go once the limit is reached.
 */
public class History {
    private final int limit;
    private final List<Object> items = new ArrayList<Object>();
    private int position = -1;

    public History(int limit) {
        // A limit below 1 is raised to 1, so the current item is always kept.
        this.limit = Math.max(1, limit);
    }

    public void push(Object item) {
        // Entries after the current position are dropped before the new one is added.
        while (this.items.size() > this.position + 1) {
            this.items.remove(this.items.size() - 1);
        }
        this.items.add(item);
        // Oldest entries go first. Example: limit 3 holding a, b, c; pushing d leaves b, c, d, and
        // d becomes current.
        while (this.items.size() > this.limit) {
            this.items.remove(0);
        }
        this.position = this.items.size() - 1;
    }

    /** The current item, or null when empty. */
    public Object current() {
        return this.position < 0 ? null : this.items.get(this.position);
    }

    public boolean canGoBack() {
        // Position 0 is the oldest entry, so there is nothing further back.
        return this.position > 0;
    }

    public boolean canGoForward() {
        return this.position < this.items.size() - 1;
    }

    /** Steps back and returns the item there, or null when there is none. */
    public Object back() {
        if (!canGoBack()) {
            return null;
        }
        // The position is moved first, then read.
        return this.items.get(--this.position);
    }

    public Object forward() {
        if (!canGoForward()) {
            return null;
        }
        return this.items.get(++this.position);
    }

    public void clear() {
        this.items.clear();
        this.position = -1;
    }
}
