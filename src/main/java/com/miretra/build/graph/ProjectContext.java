package com.miretra.build.graph;

import com.miretra.classpath.ClassPath;
import com.miretra.util.task.TaskContext;

/**
 * Call backs from the project context.
 *
 */
public interface ProjectContext {

	/**
	 * Called after a classpath has been parsed, with that run's task context.
	 */
	public void onParsed(ClassPath classpath, TaskContext context);
}
