package com.miretra.util.slot;

/** A thread task handed to a background runner; listeners hear of it by its own type. */
public abstract class BackgroundTask extends ThreadTask {

    public BackgroundTask() {
        super();
    }

    /**
     * The listener is passed on to the ThreadTask constructor.
     */
    public BackgroundTask(ThreadListener listener) {
        super(listener);
    }
}
