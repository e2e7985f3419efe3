package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.source.SourceCandidate;
import com.miretra.util.source.SourceLocation;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.wizard.SimpleDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Listens to the selection hub and turns each selection into a queued source view request; viewing
 * only happens while the toggle action is selected.
 */
public class SourceViewerManager implements SourceViewerListener, EventBouncer.Listener, com.miretra.widgets.actions.ItemSelectionListener {
    private static final String EXTERNAL_VIEWER_TEXT_KEY = "use.external.viewer.text";
    private static final String INTERNAL_VIEWER_TEXT_KEY = "use.internal.viewer.text";
    private final ApplicationContext project;
    private final ViewerHandlers handlers;
    private DialogContext viewerSettings = null;

    private final List listeners = new ArrayList();
    /**
     * Requests pass through an EventBouncer with a 50 delay, so eventBounced handles them later
     * instead of inside the selection callback.
     */
    private final EventBouncer requestQueue = new EventBouncer(50);

    private com.miretra.widgets.actions.ChoiceMenu viewerMenu = null;
    private ViewerToggleAction toggleAction = null;
    private ShowSourceViewerAction showAction = null;

    private ResourceBundle messages = com.miretra.util.Resources.getBundle(getClass(), "SourceViewerManager");

    private SourceSelection currentSelection = null;
    
    /**
     * Registers itself with the selection hub right away, so selection callbacks can arrive before
     * any viewer listener has been added.
     */
    public SourceViewerManager(ApplicationContext project) {
        this.project = project;

        handlers = project.getBrowserServices().getViewerHandlers();

        project.getSelectionHub().addListener(this);
    }

    //
    //  D E V E L O P E R   A C C E S S
    //

    /** Tells the listener of the source selections (made in any windowlet). */
    public void addListener(SourceViewerListener l) {
        project.getSelectionHub().addListener(l);
    }

    /** Keeps the current source selection. */
    public SourceSelectionHub getNavigator() {
        return project.getSelectionHub();
    }

    public void addViewerListener(SourceViewListener l) {
        listeners.add(l);
    }

    public void removeViewerListener(SourceViewListener l) {
        listeners.remove(l);
    }

    /**
     * Reapplies the hub's current selection, which is the empty selection while none is set. The
     * target argument is not used further on, so every listener may be notified.
     */
    public void refreshSelection(SourceViewListener target) {
        applySelection(project.getSelectionHub().getSelection(), target);
    }

    //
    //  HANDLER AND APPLICATION CALLBACKS
    //

    public void selectionChanged(SourceSelection selection) {
        applySelection(selection, null);
    }

    /**
     * The target is dropped here: every path ends in updateSelection with a null target.
     */
    private void applySelection(final SourceSelection selection, final SourceViewListener target) {
        selectionReloaded(selection);
    }

    private void updateSelection(SourceSelection selection, SourceViewListener target) {
        //record fact we now have a new current selection
        currentSelection = selection;

        //if relevant, trigger source viewing for the selection
        showSelectedSource();
    }

    private void showSelectedSource() {
        // Nothing is shown while viewing is switched off. getToggleAction creates the toggle in
        // its unselected state when it does not exist yet.
        if (currentSelection == null || !getToggleAction().isSelected())
            return;

        HiSelection hsel = currentSelection.getHiSelection();

        if (hsel != null) {
            //consider code nodes in selection as candidates for viewing
            HiNode hcn = hsel.getCodeNode();

            //if no code in selection, try looking at selected model elements
            if (hcn == null) {
                // Any exception while looking up model elements is treated as "no code found" and
                // never reaches the caller.
                try {
                    Selection msel = new Selection(project.getModelContext());
                    msel.selectFromSelection(currentSelection);

                    if (msel.hasNode()) {
                        hcn = msel.getFirstNode();
                        // Only a code node is worth viewing; a first node that is not code clears
                        // the candidate.
                        if (!hcn.isCodeNode())
                            hcn = null;
                    }
                } catch (Exception exception) {
                    //a failed lookup means no code found
                    hcn = null;
                }
            }

            if (hcn != null) {
                // Line 1 is passed as the y value whenever viewing comes from a selection rather
                // than an explicit node click.
                nodeSelected(currentSelection, hcn, 1);
            }
        }
    }

    public void nodeSelected(SourceSelection selection, HiNode target, int y) {
        queueSourceRequest(selection, target, y, null);
    }

    private void queueSourceRequest(final SourceSelection selection,
                                    final HiNode target,
                                    final int y,
                                    final SourceViewListener spec) {
        enqueueRequest(new SourceViewRequest(target, y, spec));
    }

    public void enqueueRequest(SourceViewRequest spec) {
        // Queued requests are delivered later to eventBounced on this manager.
        requestQueue.bounce(spec, this, true);
    }

    /**
     * Invoked when this event arriving at end of request queue.
     */
    public void eventBounced(Object event) {
        SourceViewRequest srv = (SourceViewRequest) event;

        //resolve the current source file for the request
        try {
            // Resolving source paths depends on the model graph being a ViewerHandlers. A failed
            // cast or lookup is logged only while viewing is on; otherwise it is silent, and
            // listeners are still notified.
            ViewerHandlers sourceHandlers = (ViewerHandlers) project.getModelContext().getContext();
            sourceHandlers.setSourcePaths(srv);
        } catch (Exception e) {
            if (getToggleAction().isSelected()) {
                HeadwayLogger.severe(" SourceViewerManager problem " + e.getMessage());
                HeadwayLogger.logStackTrace(e);
            }
        }

        // A request can clear notifyListeners so that its paths are resolved but no viewer hears
        // about it.
        if (!srv.notifyListeners)
            return;

        for (int i = 0; i < listeners.size(); i++) {
            SourceViewListener xl = (SourceViewListener) listeners.get(i);
            // A request bound to one listener reaches only that listener (compared by identity);
            // an unbound request goes to all of them.
            if (srv.listener == null || xl == srv.listener)
                xl.handleRequest(srv);
        }
    }

    public void selectionReloaded(SourceSelection selection) {
        updateSelection(selection, null);
    }

    public void selectionUpdated(SourceSelection selection) {
    }

    //
    //   V I E W E R   C O N F I G U R A T I O N   A C C E S S
    //

    // switch for showing the source viewer or not
    public ViewerToggleAction getToggleAction() {
        if (toggleAction == null) {
            toggleAction = new ViewerToggleAction();
            toggleAction.setSelected(false);
        }

        return toggleAction;
    }

    /** The viewer command of the key, or null when no viewer for it is available; see getAction. */
    public com.miretra.widgets.actions.CommandAction findView(String cmd) {
        return getAction(cmd);
    }

    /** Switches source viewing on and off from menu items; made on first request. */
    public SourceController getSourceController() {
        if (sourceController == null) {
            sourceController = new SourceController();
            // the buttons follow viewing, which closing the internal viewer switches off quietly
            getToggleAction().addPropertyChangeListener(e -> sourceController.setSelectedAndNotify(getToggleAction().isSelected(), false));
        }
        return sourceController;
    }

    private SourceController sourceController = null;

    private com.miretra.widgets.actions.RadioButtonGroup viewerChoices = null;

    /** The toggle that shows and hides the source viewer; the same as getSourceController. */
    public SourceController getVisibilityModel() {
        return getSourceController();
    }

    public SourceController getViewerToggle() {
        return getSourceController();
    }

    /** The viewers to choose from, as a menu; the same as getViewerMenu. */
    public com.miretra.widgets.actions.RadioGroup getViewGroup() {
        return getViewerMenu();
    }

    /** The buttons of the viewers to choose from (none when no viewer is available). */
    public com.miretra.widgets.actions.RadioButtonGroup getViewerChoices() {
        getViewerMenu();
        return viewerChoices != null ? viewerChoices : new com.miretra.widgets.actions.RadioButtonGroup();
    }

    /** Shows the source of the node in the viewers; the same as nodeSelected. */
    public void showNode(SourceSelection selection, HiNode target, int y) {
        nodeSelected(selection, target, y);
    }

    public com.miretra.widgets.actions.CommandAction getAction(String cmd) {
        if ("src_viewer".equals(cmd)) {
            // The show action exists only if at least one viewer handler is registered; otherwise
            // null is returned. Once created, it is cached and reused.
            boolean show = handlers.getHandler("src_langpack_viewer")!=null ||
                    handlers.getHandler("src_cmdline_viewer")!=null;
            if (show) {
                return showAction == null ?
                        showAction = new ShowSourceViewerAction(project) :
                        showAction;
            }
        } else if ("src_cmdline_config".equals(cmd)) {
            // A fresh configure action is built on each call, and only if the command-line handler
            // exists.
            return handlers.getHandler("src_cmdline_viewer")!=null ?
                    new ConfigureViewerAction(project) : null;
        }

        return null;
    }

    /**
     * Loaded lazily. The first call stores a default viewer when none is set, preferring the
     * language-pack viewer over the command-line viewer.
     */
    public DialogContext getViewerSettings() {
        if (viewerSettings == null) {
            viewerSettings = project.getUi().getPreferences().getChild("source-viewers");
            String viewer = viewerSettings.getString("default-viewer");

            /* if not set, set the default viewer based on whichever is available */
            if(viewer==null && handlers.getHandler("src_langpack_viewer")!=null){
                viewerSettings.put("default-viewer", "src_langpack_viewer");
            }
            else if(viewer==null && handlers.getHandler("src_cmdline_viewer")!=null){
                viewerSettings.put("default-viewer", "src_cmdline_viewer");
            }
        }

        return viewerSettings;
    }

    public com.miretra.widgets.actions.ChoiceMenu getViewerMenu() {
        if (viewerMenu == null) {
            viewerMenu = new com.miretra.widgets.actions.ChoiceMenu(this);

            // If no default viewer could be settled, the menu is left with no choices.
            String sel = getViewerSettings().get("default-viewer");
            if(sel!=null){
                com.miretra.widgets.actions.RadioButtonGroup group = new com.miretra.widgets.actions.RadioButtonGroup(this);
                viewerChoices = group;

                com.miretra.widgets.actions.ActionContext factory = project.getUi().getActionFactory();

                //add the available viewers and group them together

                if(handlers.getHandler("src_langpack_viewer")!=null){
                    AbstractButton b = group.addButton(factory.create(messages.getString(INTERNAL_VIEWER_TEXT_KEY)));
                    viewerMenu.addChoice(b, "src_langpack_viewer");
                }

                if (handlers.getHandler("src_cmdline_viewer")!=null) {
                    // Check if external viewer is allowed

                    if (Branding.getBrand().externalSourceViewerAvailable()) {
                        AbstractButton b = group.addButton(factory.create(messages.getString(EXTERNAL_VIEWER_TEXT_KEY)));
                        viewerMenu.addChoice(b, "src_cmdline_viewer");
                    }
                }

                //establish which is initially selected
                try {
                    // When the stored choice is not in the menu, selection falls back to the
                    // language-pack viewer.
                    viewerMenu.select(sel);
                } catch (Exception ex) {
                    viewerMenu.select("src_langpack_viewer");
                }
            }
        }

        return viewerMenu;
    }

    // called when a viewer is chosen from the viewer menu, or its action from the viewer choices
    public void itemSelected(Object o) {
        if (o instanceof Action)
            o = viewerMenu.getValueForAction((Action) o);
        // viewerSettings is written directly here, so getViewerSettings (reached through
        // getViewerMenu) must have run first.
        if (o != null)
            viewerSettings.put("default-viewer", o.toString());

        if (showAction != null)
            showAction.perform(null);
    }

    //
    //  I N N E R   C L A S S E S
    //


    /** Toggles source viewing (see ViewerToggleAction) from the buttons registered with it. */
    public class SourceController extends com.miretra.widgets.buttons.ToggleAction {

        @Override
        public void onToggle(Action action, boolean on) {
            getToggleAction().setState(on, true);
        }

        /** Keeps the button in step with source viewing; the same as addButton. */
        public void register(AbstractButton button) {
            addButton(button);
        }
    }

    /**
     * The action for switching between enable/disabled (on/off) source viewing.
     */
    public class ViewerToggleAction extends com.miretra.widgets.actions.ToggleAction {

        @Override
        public void toggled(Action act, boolean on) {
            // Switching on opens the chosen viewer and shows the current selection. Switching off
            // hides every listener.
            if (isSelected()) {
                com.miretra.widgets.actions.CommandAction sva = getAction("src_viewer");

                if (sva != null) {
                    sva.perform(null);

                    //trigger immediate viewing of relevant code (if any)
                    showSelectedSource();
                }
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    ((SourceViewListener) listeners.get(i)).setVisible(false);
                }
            }
        }

        public void reloadViewer() {
            // Sets the toggle's state to off without showing or hiding any viewer.
            toggleAction.setState(false, false);
        }
    }


    public class ShowSourceViewerAction extends com.miretra.widgets.actions.CommandAction {
        public ShowSourceViewerAction(ApplicationContext project) {
            super(project.getUi().getActionFactory().createWithIcon("Show source viewer...", handlers.getViewSourceIconPath()));
        }

        @Override
        public void perform(Action act) {
            // Does nothing while viewing is off. Viewer names other than the two known ones are
            // silently ignored.
            if (!getToggleAction().isSelected())
                return;

            String viewer = getViewerSettings().getString("default-viewer");
             if(viewer!=null){
                 if(viewer.equals("src_langpack_viewer")){
                    project.getBrowserServices().getCommands().getCommand("src_langpack_viewer").execute();
                 }
                 else if(viewer.equals("src_cmdline_viewer")){
                     project.getBrowserServices().getCommands().getCommand("src_cmdline_viewer").execute();
                 }
            } else {
                HeadwayLogger.info("[WARNING] No source viewer enabled.");
            }
        }
    }

     /**
     * The action used to configure the command line viewer.
     */
    public class ConfigureViewerAction extends com.miretra.widgets.actions.CommandAction {
        public static final String  CONFIGURE_VIEWER_TEXT_KEY   = "configure.external.viewer.text";

        public ConfigureViewerAction(ApplicationContext project) {
            super(project.getUi().getActionFactory().createWithIcon("Configure external viewer...", null));
            super.getDescriptor().setDescription(messages.getString(CONFIGURE_VIEWER_TEXT_KEY));
        }

        @Override
        public void perform(Action action) {
            // Passes the settings from getViewerSettings, loading them if not yet loaded.
            ViewerConfigEditor viewerEditor = new ViewerConfigEditor(project, getViewerSettings());
            new ViewerConfigDialog(project.getUi().getFrame(), viewerEditor).open(null);
        }


        private class ViewerConfigDialog extends SimpleDialog {
            private ViewerConfigEditor viewerEditor;

            public ViewerConfigDialog(JFrame frame, ViewerConfigEditor vEditor) {
                super(frame, vEditor);
                viewerEditor = vEditor;
            }

            /** Frees the dialog's window resources. */
            void release() {
                dispose();
            }

            @Override
            public void setVisible(boolean visible) {
                // Closing the dialog releases it and disposes its editor. The editor reference is
                // cleared, so it is only disposed once.
                super.setVisible(visible);
                if (!visible) {
                    release();
                    viewerEditor.dispose();
                    viewerEditor = null;
                }
            }
        }
    }


    /**
     * A class to represent a source file view request being processed.
     */
    public class SourceViewRequest implements com.miretra.seaview.browser.source.SourceRequest {
        public final HiNode node;
        public final SourceViewListener listener;
        public final int mode;
        /**
         * An ordered list of source candidates; index picks the current one. Both are filled in
         * during path resolution.
         */
        public ArrayList candidates = null;
        public int index = 0;
        public boolean notifyListeners = true;
        private String message = null;
        private String actionKey = "show_source_viewer";

        private SourceViewRequest(HiNode node, int mode, SourceViewListener listener) {
            this.node = node;
            this.listener = listener;
            this.mode = mode;
        }

        public HiNode getNode() {
            return node;
        }

        public Object currentCandidate() {
            // Returns null when there is no candidate list or index is past its end.
            return candidates == null || candidates.size() <= index ? null :
                    candidates.get(index);
        }

        /**
         * Returns the source file (if any)
         */
        public SourceLocation getSourceFile() {
            SourceLocation srcFile = null;
            SourceCandidate loc = (SourceCandidate) currentCandidate();
            if (loc != null)
                srcFile = loc.getLocation();

            // Asking for the file records an error whenever none is found, so callers check
            // getError after calling this.
            if (srcFile == null)
                setError("No source file found.", "no_source_file_found");

            return srcFile;
        }

        public void setError(String message, String actionKey) {
            // Only the first error is kept. For example, a missing file turns the action key into
            // "show_source_viewer_no_source_file_found".
            if (this.message != null)
                return;

            this.message = message;
            this.actionKey += "_" + actionKey;
        }

        public String getError() {
            return this.message;
        }

        public String getActionKey() {
            return this.actionKey;
        }
    }
}
