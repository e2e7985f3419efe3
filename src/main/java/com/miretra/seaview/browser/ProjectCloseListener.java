package com.miretra.seaview.browser;

import com.miretra.seaview.ProjectModel;

/**
 * Told when the current project is about to close and when it has closed.
 */
public interface ProjectCloseListener {

    /**
     * This is called while the project is still open, and projectClosed follows without a project
     * argument.
     */
    void projectClosing(ProjectModel project);

    void projectClosed();
}
