package com.miretra.util.job;

/**
 * Hears the progress of a job context. Listeners implement either the begin/end/onJob family or the
 * added/removed/updated family; the context calls both, and the ones not implemented do nothing.
 */
public interface JobListener {

    /**
     * Every method has an empty default, so a listener overrides only the events it needs and the
     * rest do nothing.
     */
    default void beginMessage(Message message) {
    }

    default void endMessage(Message message) {
    }

    default void onJobStart(Job job) {
    }

    default void onJobTick(Job job) {
    }

    default void onJobEnd(Job job) {
    }

    default void messageAdded(Message message) {
    }

    default void messageRemoved(Message message) {
    }

    default void jobAdded(Job job) {
    }

    default void jobUpdated(Job job) {
    }

    default void jobRemoved(Job job) {
    }
}
