package com.miretra.util.job;

/** A line of progress text shown while a job context does one part of its work. */
public class Message {
    private final JobContext context;
    private final String text;

    public Message(JobContext context, String text) {
        this.context = context;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /** The context whose progress this message belongs to. */
    public JobContext getProgress() {
        return this.context;
    }

    /**
     * Returns the text, so a message shows directly wherever a string is expected.
     */
    public String toString() {
        return this.text;
    }
}
