package com.miretra.util.status;

/**
 * Told when a status changes. A listener implements the form it needs: the event, the change, the
 * status, or just the source; each form passes on to the next one down.
 */
public interface StatusListener {

    default void statusChanged(StatusEvent event) {
        // Each default narrows the argument and calls the next form down. Overriding any one form
        // therefore receives events sent to any wider form.
        statusChanged((StatusChange) event);
    }

    default void statusChanged(StatusChange change) {
        statusChanged((Status) change);
    }

    default void statusChanged(Status status) {
        // A status with a null source passes null on to the source form.
        statusChanged(status.getSource());
    }

    default void statusChanged(StatusSource source) {
    }
}
