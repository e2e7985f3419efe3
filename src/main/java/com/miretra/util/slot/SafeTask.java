package com.miretra.util.slot;

import com.miretra.logging.HeadwayLogger;

/** A thread task whose failures are only logged, never thrown on to the thread that ran it. */
public abstract class SafeTask extends ThreadTask {

    @Override
    protected void onFailure(Throwable failure) {
        // Only logs; the failure goes no further from here.
        HeadwayLogger.logStackTrace(failure);
    }
}
