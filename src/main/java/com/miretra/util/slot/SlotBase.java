package com.miretra.util.slot;

/** A place that runs contents and forgets each one when it finishes. */
public abstract class SlotBase {

    /** Starts the content in this slot. */
    public void setCurrent(SlotContent content) {
        content.start(this);
    }

    /** Called by a content that has finished: it leaves the slot if it is still there. */
    public void finished(SlotContent content) {
        // Removes the content only if it is still held; a content that replaced it stays.
        clearIfMatches(content, true);
    }

    /** True if the content is held here; when clear is true it is then removed. */
    protected abstract boolean clearIfMatches(SlotContent content, boolean clear);
}
