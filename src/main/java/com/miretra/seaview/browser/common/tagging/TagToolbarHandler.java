/*
 * Connects the toolbar tag actions to taggers and keeps their enablement in step with the project
 * and the source selection. Each toggle's user object is the tagger at the same index. execute
 * builds a fresh Selection for the current project, fills it from the navigator's selection for
 * DefaultTagger instances, and runs the tagger in a TagTask. The two selection-based toggles are
 * enabled only while a non-empty selection exists, the rest are enabled on load, and all of them
 * are disabled on unload.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.Selection;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerListener;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ManagedAction;

import javax.swing.Action;

/**
 * Handles toolbar tagging operations.
 *
 */
public class TagToolbarHandler extends ActionHandler implements ProjectListener,
        SourceViewerListener {

    /**
     * Toolbar actions, in the same order as taggers; the first SELECTION_COUNT of them need a
     * selection.
     */
    private final ManagedAction[] toggles;

    /**
     * Tagger instances are created once and reused by every click; only their tag set is replaced
     * on each run.
     */
    private final Tagger[] taggers;

    private final ApplicationContext browser;

    /**
     * Toggles 0 and 1, the tag-contents and untag-contents actions, depend on a selection; those
     * from index 2 on do not.
     */
    private static final int SELECTION_COUNT = 2;

    public TagToolbarHandler(final ApplicationContext handab,
            final ActionRegistry actions) {
        this.browser = handab;

        this.toggles = new ManagedAction[] { actions.getAction("tag-contents"),
                actions.getAction("untag-contents"), actions.getAction("tag-clear"),
                actions.getAction("tag-invert-nodes"), actions.getAction("tag-invert-edges") };

        this.taggers = new Tagger[] { new SelectionTagger(true),
                new SelectionTagger(false), new ClearTagger(false), new InvertTagger(),
                new InvertEdgesTagger() };

        // The loop relies on toggles and taggers having the same length and order.
        for (int i = 0; i < toggles.length; i++) {
            toggles[i].setHandler(this);
            toggles[i].setEnabled(false);
            toggles[i].setUserObject(taggers[i]);
        }

        //ask for project update events
        handab.addProjectListener(this);
        handab.getSourceViewer().addListener(this);
    }

    /**
     * If the selection changes, update the toggles
     *
     * @param nav
     */
    public void selectionChanged(final SourceSelection nav) {
        currentSelectionChanged();
    }

    public void selectionReloaded(final SourceSelection nav) {
        currentSelectionChanged();
    }

    public void nodeSelected(final SourceSelection nav, final HiNode node, final int newDepth) {
    }

    public void selectionUpdated(final SourceSelection nav) {
    }

    /**
     * Enables the toggles that do not depend on a selection.
     */
    public void projectLoaded(final ProjectModel pm) {

        // Starts at SELECTION_COUNT so the selection toggles stay off until a selection event
        // turns them on.
        for (int i = SELECTION_COUNT; i < toggles.length; i++) {
            toggles[i].setEnabled(true);
        }
    }

    /**
     * When a model is unloaded, all the tool icons should be disabled
     */
    public void projectUnloaded(final ProjectModel pm) {
        for (int i = 0; i < toggles.length; i++) {
            toggles[i].setEnabled(false);
        }
    }

    public void projectDecorated(final ProjectModel pm) {

    }

    public void projectUpdated(final ProjectModel pm) {
    }

    public void projectPerspectiveChanged(final com.miretra.widgets.perspective.Perspective p) {
    }

    public void projectOpened(final ProjectModel pm) {
    }

    public void projectCompared(final ProjectModel pm, final Snapshot sr) {
    }

    public void projectClosed(final ProjectModel pm) {
        // Clearing the tag sets means the reused taggers no longer refer to the closed project's
        // selections.
        for (int i = 0; i < taggers.length; i++) {
            taggers[i].setTagSet(null);
        }
    }

    /**
     * Helper method. Returns the current selection or null if none.
     *
     * @return The current selection or null if none.
     */
    private HiSelection currentSelection() {
        HiSelection is = null;
        try {
            if (browser.getProject() != null
                    && browser.getProject().getModel() != null) {

                is = browser.getSourceViewer().getNavigator()
                        .getHiSelection();

                // An empty selection counts as none, so the selection toggles are disabled for it.
                if (is == null || is.isEmpty()) {
                    is = null;

                }

            }
        } catch (final Exception e) {
        }

        // An exception while reading the navigator also leaves null here.
        return is;

    }

    /**
     * Enables or disables the first [SELECTION_COUNT] toggles based on the
     * current selection
     *
     */
    private void updateToggles() {
        final boolean enabled = currentSelection() != null;
        for (int i = 0; i < SELECTION_COUNT; i++) {
            toggles[i].setEnabled(enabled);
        }
    }

    /**
     * Shorthand method. Called from selectionChanged or selectionReloaded.
     */
    private void currentSelectionChanged() {
        updateToggles();
    }

    public void execute(final Action a) {

        //bail if nothing is loaded
        if (browser.getProject() == null
                || browser.getProject().getModel() == null) {
            return;
        }

        // Example: clicking tag-invert-nodes takes the InvertTagger from the action, gives it a
        // Selection holding only the project, and runs it in the background.
        final ManagedAction item = (ManagedAction) a;
        final Selection tagSet = new Selection(browser.getProject());
        final Tagger tagger = (Tagger) item.getUserObject();
        // Only DefaultTagger subclasses read the selected items; every other tagger gets a
        // Selection holding just the project.
        if (tagger instanceof DefaultTagger) {
            tagSet.selectFromList(currentSelection());
        }
        tagger.setTagSet(tagSet);
        final TagTask task = new TagTask(browser, tagger);
        task.start();
    }
}
