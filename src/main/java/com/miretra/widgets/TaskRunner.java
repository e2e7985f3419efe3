package com.miretra.widgets;

/**
 * Starts a task on its own background thread, off the Swing event thread.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void start(Runnable task) {
        Thread t = new Thread(task, "TaskRunner");
        // A daemon thread, so a running task does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }
}
