package com.miretra.util.job;

/** A job context that only reports progress for work its caller runs itself. */
public class BasicJobContext extends JobContext {

    public BasicJobContext(String name, boolean cancellable, boolean memoryIntensive) {
        // Only passes its arguments on; all behaviour comes from JobContext.
        super(name, cancellable, memoryIntensive);
    }
}
