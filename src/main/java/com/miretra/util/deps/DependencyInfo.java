package com.miretra.util.deps;

import com.miretra.util.task.TaskContext;

/** What scanning a build project found: the locations of its classes and sources. */
public interface DependencyInfo extends TaskContext {
}
