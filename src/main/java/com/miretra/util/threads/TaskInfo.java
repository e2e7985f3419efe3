package com.miretra.util.threads;

/** What a listener may ask of a running task. */
public interface TaskInfo {

    String getName();

    /**
     * For a ThreadTask this is true from cancel() or release() on, even while its work still runs.
     */
    boolean isCancelled();
}
