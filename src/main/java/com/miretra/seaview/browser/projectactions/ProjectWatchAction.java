/*
 * Action that reloads the application's current model. Its enabled state is driven by project
 * events it receives after registering itself as a project listener in the constructor. Only the
 * load and unload callbacks change anything; the other listener methods are empty.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ConditionalAction;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.frames.TabComponent;

/**
 * Reloads the current model. Listens to project load/unload events and is only
 * enabled while a module project is loaded.
 */
public class ProjectWatchAction extends ConditionalAction implements ProjectListener {

    public ProjectWatchAction(ApplicationContext browser, ActionDescriptor descriptor) {

        super(browser, descriptor, 2);

        // Registration happens once, here; nothing in this class removes the listener.
        browser.addProjectListener(this);

    }

    @Override
    protected void perform() {

        context.reloadModel(true);

    }

    public void projectLoaded(ProjectModel pm) {

        // A loaded model that is not a ModuleNode, such as a snapshot, leaves the action disabled.
        setEnabledState(pm instanceof ModuleNode);

    }

    public void projectUnloaded(ProjectModel pm) {

        setEnabledState(false);

    }

    public void projectCompared(ProjectModel baseline, Snapshot baselineSnapshot) {
    }

    public void projectDecorated(ProjectModel pm) {
    }

    public void projectOpened(ProjectModel pm) {
    }

    public void projectUpdated(ProjectModel pm) {
    }

    public void projectClosed(ProjectModel pm) {
    }

    public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective component) {
    }

}
