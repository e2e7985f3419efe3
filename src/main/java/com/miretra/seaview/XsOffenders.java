package com.miretra.seaview;

import com.miretra.foundation.xbase.XBWriter;
import com.miretra.util.job.JobContext;

import java.io.OutputStream;

/** The items that exceed the XS thresholds of a model, written as the snapshot's offenders file. */
public interface XsOffenders {

    /**
     * Writes the offenders file to out and reports progress on the given job context.
     */
    void write(OutputStream out, JobContext progress, XBWriter writer) throws Exception;
}
