package com.miretra.seaview.browser;

import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.perspective.Perspective;

/**
 * Told by the application context about the life cycle of the current project.
 */
public interface ProjectListener {

    void projectOpened(ProjectModel project);

    void projectLoaded(ProjectModel project);

    /**
     * This is called with the snapshot the project is now compared with.
     */
    void projectCompared(ProjectModel project, Snapshot comparison);

    void projectDecorated(ProjectModel project);

    void projectUpdated(ProjectModel project);

    /**
     * This reports the perspective now shown rather than a project change.
     */
    void projectPerspectiveChanged(Perspective perspective);

    void projectUnloaded(ProjectModel project);

    void projectClosed(ProjectModel project);
}
