package com.miretra.util.status;

/** The event sent to status listeners when a source's status changes. */
public class StatusEvent extends StatusChange {

    /**
     * This adds nothing to StatusChange. Listeners receive it first as the event form.
     */
    public StatusEvent(StatusSource source, boolean running) {
        super(source, running);
    }
}
