package com.miretra.util.thread;

/**
 * Told how a progress thread is doing; calls come on that thread. Listeners implement the
 * ProgressThread methods or, for worker threads, the WorkerThread ones; the rest do nothing.
 */
public interface ThreadListener {

    default void threadStarted(ProgressThread thread) {
    }

    default void threadMessage(ProgressThread thread, String message) {
    }

    default void threadCompleted(ProgressThread thread) {
    }

    default void threadCancelled(ProgressThread thread) {
    }

    default void threadFailed(ProgressThread thread, Throwable error) {
    }

    /**
     * WorkerThread calls these forms first, then the ProgressThread form of the same event.
     */
    default void threadStarted(WorkerThread thread) {
    }

    default void threadMessage(WorkerThread thread, String message) {
    }

    default void threadCompleted(WorkerThread thread) {
    }

    default void threadCancelled(WorkerThread thread) {
    }

    default void threadFailed(WorkerThread thread, Throwable error) {
    }
}
