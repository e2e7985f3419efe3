package com.miretra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo over saved states. A state is pushed before each change; undo returns the state
 * saved before the last change, and redo the one saved before the change after it.
 */
public class StateHistory {
    private final int limit;
    private final List<Object> states = new ArrayList<Object>();
    /** Number of states before the current position. */
    private int cursor = 0;

    public StateHistory(int limit) {
        this.limit = Math.max(1, limit);
    }

    public void push(Object state) {
        while (this.states.size() > this.cursor) {
            this.states.remove(this.states.size() - 1);
        }
        this.states.add(state);
        while (this.states.size() > this.limit) {
            this.states.remove(0);
        }
        this.cursor = this.states.size();
    }

    public boolean canUndo() {
        return this.cursor > 0;
    }

    public boolean canRedo() {
        return this.cursor + 1 < this.states.size();
    }

    /** The state saved before the last change, or null when there is none. */
    public Object undo() {
        return canUndo() ? this.states.get(--this.cursor) : null;
    }

    /** The state saved before the next change, or null when there is none. */
    public Object redo() {
        return canRedo() ? this.states.get(++this.cursor) : null;
    }
}
