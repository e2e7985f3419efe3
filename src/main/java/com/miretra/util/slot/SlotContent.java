package com.miretra.util.slot;

/** Something a slot holds while it runs: the slot starts it and releases it when replaced. */
public interface SlotContent {

    /** Starts running; when done, the content leaves the slot through SlotBase.finished. */
    void start(SlotBase slot);

    /** Asks the content to stop; it no longer reports to the slot. */
    void release();
}
