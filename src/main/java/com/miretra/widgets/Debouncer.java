package com.miretra.widgets;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Collapses a burst of events into one: only the last event posted within the delay reaches its
 * callback, on the Swing event thread when asked.
 */
public class Debouncer {

    /** Receives the last event of a burst. */
    public interface Callback {
        void eventBounced(Object event);
    }

    /**
     * One daemon thread is shared by all instances. Callbacks run on it when not on the EDT, so a
     * slow callback holds up every other debouncer. Being a daemon, it does not keep the JVM
     * alive.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Debouncer");
        t.setDaemon(true);
        return t;
    });

    private final long delay;
    private ScheduledFuture<?> pending;

    public Debouncer() {
        // Default delay of 200 ms.
        this(200);
    }

    public Debouncer(long delayMillis) {
        this.delay = delayMillis;
    }

    /** Replaces any pending event with this one and delivers it after the delay. */
    public synchronized void bounce(final Object event, final Callback callback, final boolean onEdt) {
        // With a 200 ms delay, posts at 0, 100 and 250 ms give one delivery: the 250 ms event at
        // 450 ms.
        cancel();
        pending = TIMER.schedule(() -> {
            if (onEdt) {
                SwingUtilities.invokeLater(() -> callback.eventBounced(event));
            } else {
                callback.eventBounced(event);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public void schedule(Object event, Callback callback, boolean onEdt) {
        bounce(event, callback, onEdt);
    }

    public void submit(Object event, Callback callback, boolean onEdt) {
        bounce(event, callback, onEdt);
    }

    public void post(Object event, Callback callback, boolean onEdt) {
        bounce(event, callback, onEdt);
    }

    /** Drops the pending event, if any. */
    public synchronized void cancel() {
        if (pending != null) {
            // False means a callback already running is not interrupted and still delivers.
            pending.cancel(false);
            pending = null;
        }
    }
}
