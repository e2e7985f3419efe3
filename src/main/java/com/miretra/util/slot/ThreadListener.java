package com.miretra.util.slot;

/**
 * Told how a thread task it was given to is doing; calls come on the task's own thread. Listeners
 * implement the ThreadTask methods or, for background tasks, the BackgroundTask ones; the rest
 * do nothing.
 */
public interface ThreadListener {

    /**
     * ThreadTask always calls these ThreadTask forms, before any BackgroundTask form of the same
     * event.
     */
    default void threadStarted(ThreadTask task) {
    }

    default void threadMessage(ThreadTask task, String message) {
    }

    default void threadCompleted(ThreadTask task) {
    }

    default void threadCancelled(ThreadTask task) {
    }

    default void threadFailed(ThreadTask task, Throwable error) {
    }

    /**
     * These are called only when the task is a BackgroundTask, right after the ThreadTask form of
     * the same event.
     */
    default void threadStarted(BackgroundTask task) {
    }

    default void threadMessage(BackgroundTask task, String message) {
    }

    default void threadCompleted(BackgroundTask task) {
    }

    default void threadCancelled(BackgroundTask task) {
    }

    default void threadFailed(BackgroundTask task, Throwable error) {
    }
}
