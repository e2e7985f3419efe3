package com.miretra.widgets;

import javax.swing.SwingUtilities;

/**
 * Runs a task on the Swing event thread: at once when already there, else queued.
 */
public final class SwingThreading {

    private SwingThreading() {
    }

    public static void invoke(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
