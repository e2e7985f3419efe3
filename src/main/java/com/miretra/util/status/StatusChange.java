package com.miretra.util.status;

/** A status that has just changed. */
public class StatusChange extends Status {

    /**
     * This adds nothing to Status. The type only picks the listener form it reaches first.
     */
    public StatusChange(StatusSource source, boolean running) {
        super(source, running);
    }
}
