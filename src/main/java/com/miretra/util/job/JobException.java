package com.miretra.util.job;

/** Thrown when a job ends before it has done its work. */
public class JobException extends Exception {

    /**
     * The message is the only detail this exception carries; there is no cause.
     */
    public JobException(String message) {
        super(message);
    }
}
