/*
 * Base for actions whose enabled state follows the current project. A subclass picks one of the
 * MODE constants, and the constructor registers the action with the action manager and sets the
 * first enabled flag. refreshEnabled recomputes that flag on demand. actionPerformed checks the
 * same condition again before calling the subclass's perform, so a stale enabled flag cannot run
 * perform when the condition no longer holds.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.widgets.actions.ActionDefinition;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.filechooser.PanelDialog;

import javax.swing.Action;

/**
 * A type of action which is only enabled in certain situtations.
 * 
 */
abstract public class ConditionalAction extends ActionHandler {

    /**
     * Enable modes passed to the constructor; any other value makes computeEnabled return false,
     * so the action stays disabled.
     */
    protected static final int MODE_ALWAYS = 0;
    protected static final int MODE_HAS_SELECTION = 1;
    protected static final int MODE_IS_MODULE = 2;
    protected static final int MODE_HAS_MODULE_NAME = 3;

    protected final ApplicationContext context;
    protected final int enableMode;

    public ConditionalAction(ApplicationContext context, ActionDefinition def, int enableMode) {
        super(def);
        this.context = context;
        this.enableMode = enableMode;

        context.getActionManager().register(this);
        // computeEnabled is called from the constructor, so an override in a subclass runs before
        // that subclass's own fields are assigned.
        def.setEnabled(computeEnabled());
    }

    protected abstract void perform();

    final public void refreshEnabled() {
        getDefinition().setEnabled(computeEnabled());
    }

    protected boolean computeEnabled() {
        ProjectModel project = context.getProject();

        switch (enableMode) {
        case MODE_ALWAYS:
            return true;
        case MODE_HAS_SELECTION:
            // MODE_HAS_SELECTION needs only some project; MODE_IS_MODULE needs it to be a
            // ModuleNode; MODE_HAS_MODULE_NAME further needs a non-null module name.
            return project != null;
        case MODE_IS_MODULE:
            return project != null && project instanceof ModuleNode;
        case MODE_HAS_MODULE_NAME:
            return project != null && project instanceof ModuleNode
                    && project.getModuleName() != null;

        default:
            return false;
        }
    }

    @Override
    final public void actionPerformed(Action action) {

        if (computeEnabled()) {
            perform();
        }
    }

    /**
     * Builds a PanelDialog titled with the action's name minus any trailing dots and spaces,
     * parented to the window manager's frame.
     */
    protected final PanelDialog getTrimmedName() {
        String trimmedName = getDefinition().getName();

        // trim unwanted chars from end of name
        while (trimmedName.endsWith(".") || trimmedName.endsWith(" ")) {
            // Strips one trailing character per pass, e.g. "Save . " loses the space, then the
            // dot, then the space, and becomes "Save"; a name made only of dots and spaces ends as
            // the empty string.
            trimmedName = trimmedName.substring(0, trimmedName.length() - 1);
        }

        return new PanelDialog(trimmedName, context.getWindowManager().getFrame());
    }
}
