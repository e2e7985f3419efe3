package com.miretra.util.job;

/** Thrown when a job was cancelled by the user. */
public class JobCancelledException extends JobException {

    public JobCancelledException(String message) {
        // Thrown by JobContext.checkCancelled once cancel has been called.
        super(message);
    }
}
