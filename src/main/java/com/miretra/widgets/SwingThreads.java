package com.miretra.widgets;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Event-thread helpers: queue a task on the Swing thread, and check which thread is running.
 */
public final class SwingThreads {

    private static final Logger LOG = Logger.getLogger(SwingThreads.class.getName());

    private SwingThreads() {
    }

    /**
     * Always queues, even on the event thread, so the task runs after the current event.
     */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /** Logs a warning when the current thread's being the event thread differs from expected. */
    public static void checkEventThread(boolean expected) {
        // Only warns, never throws; the message names the thread for tracing.
        if (SwingUtilities.isEventDispatchThread() != expected) {
            LOG.warning((expected ? "not" : "unexpectedly") + " on the event thread: " + Thread.currentThread().getName());
        }
    }
}
