package com.miretra.util.job;

/** Something that runs job contexts and returns their results. */
public interface JobHost {

    /**
     * Declared to throw any exception, so callers must handle Exception itself.
     */
    Object runJob(JobContext jobContext) throws Exception;
}
