package com.miretra.widgets.actions;

import javax.swing.Action;

import com.miretra.widgets.buttons.ActionTarget;

/**
 * A target that ignores the action: swapped in to change a button's state without running anything.
 */
public final class NullTarget extends ActionTarget {

    /**
     * One shared instance; the private constructor keeps it the only one.
     */
    private static final NullTarget INSTANCE = new NullTarget();

    private NullTarget() {
    }

    public static NullTarget getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Action action) {
        // ignores the action on purpose
    }
}
