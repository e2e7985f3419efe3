package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.codemap.Checkpointer;
import com.miretra.foundation.restructuring.codemap.Codemap;
import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.LayeringController;
import com.miretra.seaview.browser.ViewerHandlers;

/**
 * Applies code map edits to the current action list (the current codemap of the project's
 * restructuring system) and runs its undo, redo, paste and filter history against the model.
 */
public class RestructuringManager {

    private final ApplicationContext app;

    /**
     * A single checkpointer is shared by every edit, paste, undo and redo, so all steps record
     * into the same history.
     */
    private final Checkpointer checkpointer = new Checkpointer();

    /**
     * Cleared after every successful edit, so seekers never keep results from an earlier model.
     */
    private final SeekerRegistry seekers = new SeekerRegistry();

    public RestructuringManager(ApplicationContext app) {
        this.app = app;
    }

    /** The current action list, or null when no project with a restructuring system is open. */
    public Codemap getStack() {
        RestructuringSystem rs = app.getComposition().getRestructuring();
        return rs == null ? null : rs.getCurrent();
    }

    /** The same as getStack. */
    public Codemap getState() {
        return getStack();
    }

    /** This manager, which keeps the history of the current action list. */
    public RestructuringManager getHistory() {
        return this;
    }

    /**
     * Like getHistory and getSettings, this returns this manager.
     */
    public RestructuringManager getSession() {
        return this;
    }

    public RestructuringManager getSettings() {
        return this;
    }

    /** True while a project is open whose current action list can be edited. */
    public boolean isAvailable() {
        // Both a model and an action list are needed.
        return app.getCurrentModel() != null && getStack() != null;
    }

    /** The controller of the code map layering. */
    public LayeringController getLayerer() {
        return app.getCodemapView();
    }

    /** The language handlers, which hold the options for automatic structuring. */
    public ViewerHandlers getStructureOptions() {
        return app.getContext().getSettings();
    }

    /** Undo can be switched off in the preferences; it is on by default. */
    public boolean isUndoEnabled() {
        return app.getPreferences().getBoolean("codemap-undo-enabled", true);
    }

    /** The model the action list is applied to: the active set, else the main view's model. */
    private ModelGraph getModel() {
        // The active set wins whenever there is one.
        ModelGraph g = app.getComposition().getActiveSet();
        return g != null ? g : app.getModelGraph();
    }

    /**
     * Reports a missing action list before a missing model; null means the edit can run.
     */
    private String check() {
        if (getStack() == null) {
            return "No action list is open";
        }
        return getModel() == null ? "No model is loaded" : null;
    }

    /** One edit of the current action list, applied to the model; returns an error message or null. */
    private interface Edit {
        String run(Codemap stack, ModelGraph model) throws Exception;
    }

    /** Runs the edit when an action list and a model are there; returns an error message or null. */
    private String run(Edit edit) {
        String err = check();
        if (err != null) {
            return err;
        }
        try {
            // The action list and model are fetched again after check, so the edit uses the
            // current ones.
            return changed(edit.run(getStack(), getModel()));
        } catch (Exception e) {
            // A NullPointerException without a message is reported by its class name rather than
            // as null.
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }
    }

    /** Applies the action to the model and records it; returns an error message or null. */
    public String apply(RestructuringAction action) {
        return run((stack, model) -> stack.applyAndRecord(model, action, checkpointer));
    }

    /** The same as apply. */
    public String execute(RestructuringAction action) {
        return apply(action);
    }

    /** True while filter actions of the current action list are applied. */
    public boolean isFiltering() {
        // Filtering counts as on while a filter step is still there to undo.
        return getStack() != null && getStack().canUndoFilter();
    }

    /** True when the open project hides some of its items. */
    public boolean hasHiddenItems() {
        return app.getCurrentModel() != null && app.getCurrentModel().hasHidden();
    }

    /** The seekers whose results depend on the model the action lists change. */
    public SeekerRegistry getSeekerRegistry() {
        return seekers;
    }

    /** Drops the seekers' results after a successful change; passes the error on. */
    private String changed(String err) {
        if (err == null) {
            // Only a change that succeeded drops the cached seeker results; a failed edit keeps
            // them.
            seekers.clearCaches();
        }
        return err;
    }

    /** The action lists of the open project, or null. */
    public RestructuringSystem getActionQueue() {
        return app.getComposition().getRestructuring();
    }

    /** Pastes the last cut under the parent; returns an error message or null. */
    public String paste(HiNode parent) {
        return run((stack, model) -> stack.paste(model, checkpointer, parent));
    }

    /** Null when the last action can be undone, else the reason it cannot. */
    public String checkUndo() {
        String err = check();
        if (err != null) {
            return err;
        }
        return getStack().canUndo() ? null : "There is nothing to undo";
    }

    public String undo() {
        String err = checkUndo();
        // Undo is checked first, so "There is nothing to undo" comes back without touching the
        // model.
        return err != null ? err : run((stack, model) -> stack.undo(model, checkpointer));
    }

    public String redo() {
        return run((stack, model) -> stack.redo(model, checkpointer));
    }

    public String redoFilter() {
        return run((stack, model) -> stack.redoFilter(model, checkpointer));
    }

    public String undoFilter() {
        // Unlike the other history steps, undoing a filter is not given the checkpointer.
        return run((stack, model) -> stack.undoFilter(model));
    }

    /** The seekers registered by the code map views; their cached results can be dropped. */
    public static class SeekerRegistry {

        /**
         * Nothing is ever removed, and a seeker registered twice is cleared twice.
         */
        private final java.util.List seekerList = new java.util.ArrayList();

        public void register(com.miretra.seaview.browser.common.notables.Seeker seeker) {
            seekerList.add(seeker);
        }

        /**
         * Seekers are cleared in the order they registered.
         */
        public void clearCaches() {
            for (int i = 0; i < seekerList.size(); i++) {
                ((com.miretra.seaview.browser.common.notables.Seeker) seekerList.get(i)).clearCache();
            }
        }
    }
}
