package com.miretra.widgets;

import java.awt.Cursor;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Static helpers that run tasks on the Swing event thread, now or later, and mark the UI busy.
 */
public final class SwingTasks {

    private static final Logger LOG = Logger.getLogger(SwingTasks.class.getName());

    /** When set, tasks posted from the event thread run at once instead of being queued. */
    private static volatile boolean immediate;

    private SwingTasks() {
    }

    /**
     * Affects only invokeLater; runOnEdt and runAndWait already run at once on the event thread.
     */
    public static void setImmediate(boolean on) {
        immediate = on;
    }

    /**
     * The same as setImmediate.
     */
    public static void setActive(boolean on) {
        setImmediate(on);
    }

    /** Shows or clears the wait cursor on every open frame. */
    public static void setBusy(final boolean busy) {
        runOnEdt(new Runnable() {
            public void run() {
                // Chosen on the event thread; frames that are not displayable keep their cursor.
                Cursor c = busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
                for (Frame f : Frame.getFrames()) {
                    if (f.isDisplayable()) {
                        f.setCursor(c);
                    }
                }
            }
        });
    }

    /** Logs a warning when the calling thread is (or is not) the event thread against expectation. */
    public static void checkEventThread(boolean expected) {
        if (SwingUtilities.isEventDispatchThread() != expected) {
            LOG.warning((expected ? "not" : "unexpectedly") + " on the event thread: " + Thread.currentThread().getName());
        }
    }

    /** Runs the task on the event thread and waits for it. */
    public static void invoke(Runnable task) {
        runAndWait(task);
    }

    public static void runAndWait(Runnable task) {
        // Runs inline on the event thread, since invokeAndWait throws an Error when called there.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns; the task may not have run, and nothing is
            // thrown.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // Rethrows the task's own failure, unchecked, on the calling thread.
            throw new RuntimeException(e.getCause());
        }
    }

    /** Queues the task on the event thread (runs it at once in immediate mode on that thread). */
    public static void invokeLater(Runnable task) {
        if (immediate && SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * The same as invokeLater, so it honours immediate mode.
     */
    public static void runLater(Runnable task) {
        invokeLater(task);
    }

    /** Runs the task now when on the event thread, else queues it there. */
    public static void runOnEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * The same as runOnEdt: runs at once on the event thread, else queued without waiting.
     */
    public static void runInSwingThread(Runnable task) {
        runOnEdt(task);
    }

    public static void runSwing(Runnable task) {
        runOnEdt(task);
    }

    /** Runs the task on the event thread, waiting for it when wait is set. */
    public static void runSwing(Runnable task, boolean wait) {
        if (wait) {
            runAndWait(task);
        } else {
            runOnEdt(task);
        }
    }

    /** Runs the task on the event thread (queued) or, when onEdt is false, on a new background thread. */
    public static void execute(Runnable task, boolean onEdt) {
        if (onEdt) {
            // Always queued, even when already on the event thread.
            SwingUtilities.invokeLater(task);
        } else {
            // The new thread inherits daemon status from the calling thread.
            new Thread(task, "SwingTasks-worker").start();
        }
    }

    /** Takes a worker thread into the registry; its run method is scheduled on the event thread. */
    public static void register(Thread thread) {
        SwingUtilities.invokeLater(thread);
    }
}
