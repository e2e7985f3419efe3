package com.miretra.util.job;

/** Thrown when a job was stopped because another holds what it needs. */
public class JobStoppedException extends JobException {

    /**
     * A subclass of JobException, so handlers for that type also catch stops.
     */
    public JobStoppedException(String message) {
        super(message);
    }
}
