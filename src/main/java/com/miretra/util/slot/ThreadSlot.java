package com.miretra.util.slot;

/** A thread task used to run one action, often directly through run(). */
public abstract class ThreadSlot extends ThreadTask {
}
