package com.miretra.util.status;

/** The status of a source as it was reported: whether work on it is running, and the source. */
public class Status {
    private final StatusSource source;
    private final boolean running;

    public Status(StatusSource source, boolean running) {
        this.source = source;
        this.running = running;
    }

    public StatusSource getSource() {
        return this.source;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isDirty() {
        // A status without a source is never dirty. Dirtiness is asked of the source now, not when
        // the status was made.
        return this.source != null && this.source.isDirty();
    }
}
