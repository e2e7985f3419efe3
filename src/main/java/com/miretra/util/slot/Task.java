package com.miretra.util.slot;

/** A plain thread task, run without a listener. */
public abstract class Task extends ThreadTask {
}
