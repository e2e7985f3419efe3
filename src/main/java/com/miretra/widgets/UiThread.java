package com.miretra.widgets;

import javax.swing.SwingUtilities;

/**
 * Runs tasks on the Swing event thread, waiting for them (invoke, see SwingTasks.runAndWait) or not (invokeLater).
 */
public final class UiThread {

    private UiThread() {
    }

    /**
     * Blocks until the task is done; on the event thread the task runs inline.
     */
    public static void invoke(Runnable task) {
        SwingTasks.runAndWait(task);
    }

    /**
     * Always queued, even on the event thread.
     */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
