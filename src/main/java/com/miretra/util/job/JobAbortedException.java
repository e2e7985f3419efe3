package com.miretra.util.job;

/** Thrown when a job gave up because it could not go on. */
public class JobAbortedException extends JobException {

    public JobAbortedException(String message) {
        // The job stopped on its own, not at the user's request.
        super(message);
    }
}
