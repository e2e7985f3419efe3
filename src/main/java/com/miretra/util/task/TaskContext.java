package com.miretra.util.task;

/** What a finished parsing task hands to those waiting for its results. */
public interface TaskContext {
}
