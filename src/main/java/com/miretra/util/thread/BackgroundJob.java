package com.miretra.util.thread;

import com.miretra.util.slot.SafeTask;

/** Work started on its own thread, or run directly, whose failures are logged. */
public abstract class BackgroundJob extends SafeTask {
}
