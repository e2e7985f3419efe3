package com.miretra.widgets;

import javax.swing.Timer;

/**
 * Delivers only the last of a quick series of events to its listener, after a fixed delay.
 */
public class EventBouncer {

    /** Receives the last event of a series. */
    public interface Listener {
        void eventBounced(Object event);
    }

    /** A listener that is the target of bounced events. */
    public interface Target extends Listener {
    }

    private final Timer timer;
    private Object lastEvent;
    private Listener lastListener;
    private boolean onEdt;

    public EventBouncer(int delayMillis) {
        // A Swing Timer fires on the event thread, so fire runs there.
        timer = new Timer(delayMillis, e -> fire());
        timer.setRepeats(false);
    }

    /** Records the event and (re)starts the delay; the listener hears only the last one. */
    public synchronized void bounce(Object event, Listener listener, boolean onEventThread) {
        lastEvent = event;
        lastListener = listener;
        onEdt = onEventThread;
        // Restart pushes the delivery back by the full delay from this call.
        timer.restart();
    }

    private void fire() {
        Object event;
        Listener listener;
        // The event is taken and cleared under the lock, then delivered outside it, so the
        // listener may call bounce again.
        synchronized (this) {
            event = lastEvent;
            listener = lastListener;
            lastEvent = null;
            lastListener = null;
        }
        // Nothing to deliver, either because nothing was bounced or because it was already
        // delivered.
        if (listener == null) {
            return;
        }
        // Already on the event thread. Otherwise each delivery gets a new thread of its own.
        if (onEdt) {
            listener.eventBounced(event);
        } else {
            final Object ev = event;
            final Listener l = listener;
            new Thread(() -> l.eventBounced(ev), "EventBouncer").start();
        }
    }
}
