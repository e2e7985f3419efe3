package com.miretra.widgets;

/**
 * Runs a task on the Swing event thread: at once when already there, else queued (see SwingTasks.runOnEdt).
 */
public final class SwingThreading {

    private SwingThreading() {
    }

    /**
     * Does not wait; on the event thread the task has run before this returns.
     */
    public static void invoke(Runnable task) {
        SwingTasks.runOnEdt(task);
    }
}
