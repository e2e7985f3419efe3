package com.miretra.util.slot;

/** A thread task whose work can also be given as runSlot. */
public abstract class SlotTask extends ThreadTask {

    @Override
    protected void execute() throws Exception {
        // Subclasses may override either method; without an override, runSlot falls back to
        // ThreadTask's execute.
        runSlot();
    }

    protected void runSlot() throws Exception {
        super.execute();
    }
}
