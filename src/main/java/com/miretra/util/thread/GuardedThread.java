package com.miretra.util.thread;

import com.miretra.util.slot.SafeTask;

/** A task whose failure is logged and goes no further, so it cannot break the thread it runs on. */
public abstract class GuardedThread extends SafeTask {
}
