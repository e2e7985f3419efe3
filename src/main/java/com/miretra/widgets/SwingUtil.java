package com.miretra.widgets;

import javax.swing.SwingUtilities;

/**
 * Swing thread helper: queues a task on the event thread.
 */
public final class SwingUtil {

    private SwingUtil() {
    }

    /**
     * Always queued; never runs the task inline, even on the event thread.
     */
    public static void runLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
