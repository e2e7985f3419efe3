package com.miretra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo over saved states. The starting state is pushed, then the state after each change;
 * undo returns the state before the current one, and redo the one after it.
 */
public class StateHistory {
    private final int limit;
    private final List<Object> states = new ArrayList<Object>();
    /** Index of the current state (the last pushed, undone or redone). */
    private int cursor = 0;

    public StateHistory(int limit) {
        // A limit below one becomes one, so the state just pushed is always kept.
        this.limit = Math.max(1, limit);
    }

    public void push(Object state) {
        // A push after undo drops the states redo could have returned, so the new state becomes
        // the last.
        while (this.states.size() > this.cursor + 1) {
            this.states.remove(this.states.size() - 1);
        }
        this.states.add(state);
        // The oldest states fall off the front; the cursor is set to the last index afterwards
        // anyway.
        while (this.states.size() > this.limit) {
            this.states.remove(0);
        }
        this.cursor = this.states.size() - 1;
    }

    public boolean canUndo() {
        return this.cursor > 0;
    }

    public boolean canRedo() {
        return this.cursor + 1 < this.states.size();
    }

    /** The state before the current one, or null when there is none. */
    public Object undo() {
        return canUndo() ? this.states.get(--this.cursor) : null;
    }

    /** The state after the current one, or null when there is none. */
    public Object redo() {
        return canRedo() ? this.states.get(++this.cursor) : null;
    }
}
