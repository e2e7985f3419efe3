/*
 * Shows a table of notable model items found by one selectable seeker, and keeps it in step with
 * codemap edits, model changes and project updates. Seekers are built from the configuration's
 * seeker elements and held in a choice model, whose radio menu picks the current one. Switching
 * seekers, or any change that clears caches, calls reseek, which binds the seeker's row list to
 * the table and runs the seek on a worker unless its results are already complete. Table
 * selections are bounced and turned into navigation events, while navigation from elsewhere
 * selects the matching row. At most one seek job runs at a time, as checked through isSeeking.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.NodeAdapter;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.Scope;
import com.miretra.foundation.model.group.NodeGroup;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NodeSelection;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.common.extensions.BrowserExtension;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.common.notables.SimpleMetricSeeker;
import com.miretra.seaview.browser.common.notables.SnapshotRequiredSeeker;
import com.miretra.seaview.browser.common.notables.TaggedItemsSeeker;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionForwarder;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.util.threads.Worker;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.UiThread;
import com.miretra.widgets.choice.ChoiceModel;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.choice.Task;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.extensions.TableExtension;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.tables.EmptyRow;
import com.miretra.widgets.tables.TableModelChangeHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * A Notables windowlet adapted for use in the codemap builder. Seekers that depend
 * on class-level or metric data are reseeked when the codemap changes, and the
 * seekers run against the full model.
 */
public class CodemapNotablesWindowlet extends BaseWindowlet implements ItemSelectionListener, ListSelectionListener, EventBouncer.Listener, ModelListener, ProjectListener, Observable {

    /**
     * Holds the table's scroll pane and is returned as the windowlet content, so isOpen depends on
     * whether this panel is showing.
     */
    private final JPanel notablesPanel;

    private NotablesTable notablesTable;

    /**
     * Pairs each seeker's radio menu item with the seeker and is given this windowlet as item
     * selection listener. Its item indices are walked to clear caches and to find a seeker by name
     * on restore.
     */
    private final ChoiceModel seekerModel;

    /**
     * Created with a delay of 200; selection changes and clicks are handed to it, and it calls
     * back eventBounced on this windowlet.
     */
    private final EventBouncer selectionDelay;

    /**
     * The seeker whose row list the table shows; itemSelected changes it only when no seek is
     * running.
     */
    private Seeker currentSeeker;

    /**
     * The most recent seek worker; while it is alive, reseek and seeker switching are refused.
     */
    private SeekJob seekJob;

    /** The browser the windowlet navigates in and takes its graph from. */
    private final Browser navigator;

    /** The extensions of the notables table. */
    private final TableExtensions extensions = new TableExtensions();

    /** Display options of the windowlet, as bit flags. */
    private final AbstractWindowlet.Options windowSettings = new AbstractWindowlet.Options();

    public CodemapNotablesWindowlet(Browser inc, org.jdom.Element el) throws ConfigException {
        super(inc, el);
        this.navigator = inc;
        // Registering for project events is what lets projectUpdated and projectPerspectiveChanged
        // trigger a reseek.
        inc.getHost().addProjectListener(this);

        // setup the notables list
        java.util.List tlMenu = new ArrayList();
        tlMenu.add(this);
        tlMenu.add(new WindowletSelectionForwarder(this, true));

        java.util.List cmds = new ArrayList();
        // A left click on the table triggers the bounced navigation even when the selection itself
        // does not change.
        cmds.add(new ClickHandler());

        this.notablesTable = new NotablesTable(false, 2, tlMenu, cmds);
        this.selectionDelay = new EventBouncer(200);

        // report of the seeker gets displayed in panel
        this.notablesPanel = new JPanel(new BorderLayout());
        notablesPanel.add(notablesTable.getScrollPane(), BorderLayout.CENTER);

        seekerModel = new ChoiceModel(this);

        // seeker type submenu
        JMenu jm = createMenu(el.getAttribute("name") != null && el.getAttribute("name").getValue() != null ? el.getAttribute("name").getValue() : "Notables");

        // Seekers are added before the count check below, which rejects a configuration where none
        // could be built.
        addSeekers(el, jm);

        notablesTable.getSelectionModel().addListSelectionListener(new WindowletSelectionForwarder(this, true));

        if (seekerModel.getItemCount() < 1) {
            throw new ConfigException("No seekers defined for NotablesWindowlet!?");
        }

        // Starts with the first configured seeker selected.
        seekerModel.setSelectedItem(seekerModel.getItem(0));

        extensions.addExtension(new TableExtension());
        extensions.setTable(notablesTable);

        extensions.addExtension(new BrowserExtension(inc, this));
        getWindowSettings().setFlags(63);
    }

    /**
     * Builds seekers from each seeker child element. With both metric and scope it makes one
     * SimpleMetricSeeker. With only a metric it makes a CompositeSeeker holding one
     * SimpleMetricSeeker per delegate element, each on that delegate's scope. Otherwise it
     * instantiates the class named by classname reflectively. A failure is logged and skips only
     * that seeker, so one bad entry does not stop the rest.
     */
    private void addSeekers(org.jdom.Element r, JMenu menu) {
        List seekers = r.getChildren("seeker");
        for (Iterator i = seekers.iterator(); i.hasNext();) {
            org.jdom.Element el = (org.jdom.Element) i.next();

            String seekerMetric = el.getAttributeValue("metric");
            String seekerScope = el.getAttributeValue("scope");

            String colName = el.getAttributeValue("colname");
            if (seekerMetric != null && seekerScope != null) { //simple seekers

                try {
                    Attributed metric = context.getModelManager().getModelSettings().getMetricFactory().get(seekerMetric);
                    Scope level = context.getModelManager().getModelSettings().getScopeFactory().get(seekerScope);

                    SimpleMetricSeeker ms = new SimpleMetricSeeker(level, metric, colName);
                    addSeeker(ms, el, menu);

                    // Simple seekers are also registered with the codemap seeker registry, but
                    // only when one exists.
                    if (context.getCodemapTools().getSeekerRegistry() != null) {
                        context.getCodemapTools().getSeekerRegistry().register(ms);
                    }

                } catch (Exception pme) {
                    HeadwayLogger.info("Failed to instantiate seeker on scope " + seekerScope + " and metric " + seekerMetric);
                    HeadwayLogger.logStackTrace(pme);

                }
            } else if (seekerMetric != null) { //waves of seekers

                try {
                    Attributed metric = context.getModelManager().getModelSettings().getMetricFactory().get(seekerMetric);

                    // the wave is composed of its metric and a list of its children (delegate seekers)
                    CompositeSeeker cs = new CompositeSeeker(metric);
                    cs.configure(el, context);

                    // walk the children
                    for (Iterator it = el.getChildren("delegate").iterator(); it.hasNext();) {
                        org.jdom.Element child = (org.jdom.Element) it.next();
                        // seekerScope is reused here, so the failure log names the scope of the
                        // delegate being built. If the failure comes before any delegate, the
                        // logged scope is null, because this branch is reached only when the
                        // seeker element had no scope.
                        seekerScope = child.getAttributeValue("scope");

                        Scope level = context.getModelManager().getModelSettings().getScopeFactory().get(seekerScope);
                        SimpleMetricSeeker ms = new SimpleMetricSeeker(level, metric, colName);
                        ms.configure(child, context);
                        cs.addChild(ms);

                        if (context.getCodemapTools().getSeekerRegistry() != null) {
                            context.getCodemapTools().getSeekerRegistry().register(ms);
                        }
                    }

                    addSeeker(cs, r, menu);

                } catch (Exception pme) {
                    HeadwayLogger.info("Failed to instantiate seeker on scope " + seekerScope + " and metric " + seekerMetric);
                    HeadwayLogger.logStackTrace(pme);
                }
            } else { //custom seekers

                String className = el.getAttributeValue("classname");

                try {
                    // A missing classname, a class that can't be loaded or instantiated, or one
                    // that is not a Seeker all end in the catch below.
                    Class clas = Class.forName(className);
                    Seeker s = (Seeker) clas.newInstance();
                    addSeeker(s, el, menu);
                } catch (Exception ce) {
                    HeadwayLogger.info("Failed to instantiate seeker " + className);
                    HeadwayLogger.logStackTrace(ce);
                }
            }

        }

    }

    /**
     * Configures the seeker from its element before reading its name and icon for the radio menu
     * item, then pairs that item with the seeker in the choice model.
     */
    private void addSeeker(final Seeker s, org.jdom.Element el, JMenu menu) {
        s.configure(el, context);
        Task t = new Task(s.getName(), null, context.getActionFactory().getIcon(s.getIcon()));
        final JRadioButtonMenuItem rb = context.getUi().getMenuBuilder().addRadioItem(menu, t, -1, null);

        seekerModel.addItem(rb, s);
    }

    private AbstractWindowlet.Options getWindowSettings() {
        return windowSettings;
    }

    /** True while the windowlet is on screen. */
    private boolean isOpen() {
        return getContent() != null && getContent().isShowing();
    }

    public String getDefaultTitle() {
        return currentSeeker.getName();
    }

    public Component getContent() {
        return notablesPanel;
    }

    @Override
    public String getHelpId() {
        // Falls back to the windowlet's own help id when no seeker is current or the current one
        // has none.
        if (currentSeeker != null && currentSeeker.getHelpId() != null) {
            return currentSeeker.getHelpId();
        } else {
            return super.getHelpId();
        }

    }

    /**
     * Receives codemap edits while a model is loaded, since modelLoaded registers the windowlet
     * with the codemap runtime. Only edits that change the model matter. For those, every seeker's
     * cache is cleared, not just the current one's, so a seeker picked later does not show results
     * from before the edit, and then the current seeker is reseeked. While a seek runs, nothing is
     * cleared and the edit is only logged.
     */
    public void editPerformed(LayeringEntry e) {
        if (e.changesModel()) {
            //the model has changed, re-run the seeker
            if (currentSeeker != null) {
                //protect against another thread trying to reseek
                if (!isSeeking()) {
                    //clear the cache for ALL seekers
                    for (int i = 0; i < seekerModel.getItemCount(); i++) {
                        ((Seeker) seekerModel.getItem(i)).clearCache();
                    }
                    reseek();
                } else {
                    HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");
                }
            } else {
                HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");
            }

        }

    }

    @Override
    protected void modelLoaded(ModelGraph g) {
        // Listens for codemap edits only while a model is loaded; modelUnloaded removes the
        // listener again.
        context.getCodemapView().getRuntime().addListener(this);

        // Runs the current seeker against the new graph, provided the windowlet is showing.
        reseek();
    }

    @Override
    protected void modelUnloaded(ModelGraph g) {
        //clear the cache for ALL seekers
        for (int i = 0; i < seekerModel.getItemCount(); i++) {
            ((Seeker) seekerModel.getItem(i)).clearCache();
        }
        // Caches are cleared so a later model doesn't show stale rows, and the title falls back to
        // the bare seeker name without a summary.
        setTitle(getDefaultTitle());

        //remove edit handler
        if (context.getCodemapView().getRuntime() != null) {
            // The listener is removed only when a runtime still exists.
            context.getCodemapView().getRuntime().removeListener(this);
        }
    }

    @Override
    protected void modelChanged(ModelGraph g, ModelChange c) {
        // Class changes invalidate snapshot-dependent seekers and metric changes invalidate
        // tagged-items seekers. Both can apply to one change.
        getContent().repaint();
        if (c.classesChanged()) {
            reseekClassSeekers();
        }
        if (c.metricsChanged()) {
            reseekMetricSeekers();
        }
    }


    /**
     * Clears the cache of tagged-items seekers and reseeks if the current seeker is one.
     */
    private void reseekMetricSeekers() {
        // Deferred with invokeLater, so cache clearing and any reseek run on the Swing event
        // thread after the current event has been handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < seekerModel.getItemCount(); i++) {
                    if (seekerModel.getItem(i) instanceof TaggedItemsSeeker) {
                        //clear their cache
                        ((Seeker) seekerModel.getItem(i)).clearCache();
                    }
                }

                //if the current seeker is one of these, we need to reseek it
                if (currentSeeker instanceof TaggedItemsSeeker) {
                    reseek();
                }

            }
        });
    }

    /**
     * Clears the cache of snapshot-dependent seekers and reseeks if the current seeker is one.
     */
    private void reseekClassSeekers() {
        // Also deferred to the Swing event thread; only snapshot-dependent seekers lose their
        // cache, and only they trigger a reseek.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < seekerModel.getItemCount(); i++) {
                    if (seekerModel.getItem(i) instanceof SnapshotRequiredSeeker) {
                        //clear their cache
                        ((Seeker) seekerModel.getItem(i)).clearCache();
                    }
                }

                //if the current seeker is one of these, we need to reseek it
                if (currentSeeker instanceof SnapshotRequiredSeeker) {
                    reseek();
                }

            }
        });
    }




    /**
     * Ignores events this windowlet sent itself, so navigating from a row selection doesn't loop
     * back. Otherwise it scans the current seeker's rows for one whose node is the very same
     * object as the event's node, then selects and scrolls to the first match.
     */
    public void navigated(NavigationEvent ne) {
        if (ne.getSource() != this) {
            try {
                //search the rows for the navigated node
                RowItemList m = currentSeeker.getRowList();
                for (int i = 0; i < m.getRowCount(); i++) {
                    Object rowObject = m.getRowObject(i);

                    if (NodeAdapter.toNode(rowObject) == ne.getNode()) {
                        //select the row if found
                        notablesTable.getSelectionModel().removeListSelectionListener(this);
                        notablesTable.getSelectionModel().setSelectionInterval(i, i);
                        notablesTable.getSelectionModel().addListSelectionListener(this);

                        Rectangle cellRect = notablesTable.getCellRect(i, 0, true);
                        notablesTable.scrollRectToVisible(cellRect);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores only the current seeker's name under the windowlet's own child context; restore
     * matches seekers by that name.
     */
    public void save(DialogContext context) {
        DialogContext winletData = context.getChild("CodemapNotablesWindowlet");
        if (currentSeeker != null) {
            winletData.put("last-seeker", currentSeeker.getName());

        }

    }

    public void restore(DialogContext context) {
        DialogContext xStream = context.getChild("CodemapNotablesWindowlet");
        // The first seeker whose name equals the saved one is chosen. An absent or unknown name
        // leaves the current selection alone.
        String searchName = xStream.get("last-seeker");
        if (searchName != null) {
            // find the menu item with the same label
            for (int i = 0; i < seekerModel.getItemCount(); i++) {
                Seeker s = (Seeker) seekerModel.getItem(i);
                if (s.getName().equals(searchName)) {
                    final Object match = seekerModel.getItem(i);
                    // Selection is deferred with invokeLater, so the resulting seeker switch
                    // happens on the event thread after restore returns.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            seekerModel.setSelectedItem(match);
                        }
                    });
                    return;
                }
            }
        }

    }

    /**
     * Re-selecting the current seeker and null are ignored. If a seek is running, the switch is
     * refused and currentSeeker keeps its old value.
     */
    public void itemSelected(Object o) {
        Seeker s = (Seeker) o;

        //protect against another thread trying to itemSelected-reseek
        if (currentSeeker != s && s != null) {
            if (!isSeeking()) {
                currentSeeker = s;

                //remove the listener prior to reseek
                notablesTable.getSelectionModel().removeListSelectionListener(this);
                reseek();
                notablesTable.getSelectionModel().addListSelectionListener(this);
            } else {
                HeadwayLogger.warning("Codemap notable itemSelected-reseek skipped as job already in progress.");
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Only the final event of a selection change is passed on to the bouncer.
        if (!e.getValueIsAdjusting()) {
            selectionDelay.bounce(e, this, true);
        }
    }

    /**
     * Navigates the browser to the lead row's node, with this windowlet as source so navigated
     * ignores the echo. A missing node or any exception means no navigation.
     */
    public void eventBounced(Object o) {
        try {
            HiNode sel = getSingleSelectedNode();
            if (sel != null) {
                navigator.navigateTo(new NavigationEvent(this, sel));
            }
        } catch (Exception e) {
        }
    }

    public HiNode getSingleSelectedNode() {
        try {
            // Uses the lead selection index, so with several rows selected it returns the lead
            // row's node. Any exception yields null.
            int i = notablesTable.getSelectionModel().getLeadSelectionIndex();
            return NodeAdapter.toNode(notablesTable.getRowItem(i));

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public HiSelection getHiSelection() {
        try {

            Object selection = null;

            // One selected row gives its row item; otherwise the items of all selected rows are
            // fetched together. A List or NodeGroup result becomes a multi-node selection,
            // anything else falls back to the lead row's node, and any exception yields null.
            if (notablesTable.getSelectedRowCount() == 1) {
                int i = notablesTable.getSelectionModel().getLeadSelectionIndex();
                selection = notablesTable.getRowItem(i);
            } else {
                int[] rows = notablesTable.getSelectedRows();
                // might have a list or node group
                selection = notablesTable.getRowItems(rows);
            }

            if (selection instanceof java.util.List) {
                // use the list unadulterated
                return new NodeSelection((java.util.List) selection);
            } else if (selection instanceof NodeGroup) {
                return new NodeSelection(((NodeGroup) selection).nodes);
            }

            // best try
            return NodeSelection.forNode(getSingleSelectedNode());

        } catch (Exception e) {
        }
        return null;
    }

    private void reseek() {

        // Nothing happens while the windowlet is hidden or no graph is loaded. The reseek
        // triggered on model load or by a change is then simply skipped.
        if (!isOpen() || navigator.getModelGraph() == null) {
            return;
        }


        if (currentSeeker == null || isSeeking()) {
            HeadwayLogger.warning("Codemap notable reseek skipped as job already in progressm, or seeker null.");
            return;
        }

        // The table is bound to the seeker's row list before any seek starts.
        RowItemList m = currentSeeker.getRowList();
        notablesTable.setModel(m);

        // A complete seeker only gets its summary added to the title. An incomplete one shows just
        // its name until the seek job's task sets the title with the summary.
        if (!currentSeeker.isComplete()) {
            setTitle(currentSeeker.getName());

            SeekTask seekTask = new SeekTask();
            seekJob = new SeekJob(seekTask);
            seekJob.start();
        } else {
            setTitle(currentSeeker.getName() + " " + currentSeeker.getSummary());
        }

    }

    private boolean isSeeking() {
        // A seek counts as running only while the last SeekJob reports itself alive; a finished or
        // never-started job allows a new one.
        if (seekJob != null && seekJob.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    public void projectOpened(ProjectModel project) {
    }

    public void projectLoaded(ProjectModel project) {
    }

    public void projectCompared(ProjectModel project, Snapshot snapshot) {
    }

    public void projectDecorated(ProjectModel project) {
    }

    public void projectUnloaded(ProjectModel project) {
    }

    public void projectUpdated(ProjectModel project) {
        // Follows the same rule as editPerformed: every seeker's cache is cleared and the current
        // one is reseeked, unless no seeker is current or a seek is running.
        if (currentSeeker != null) {
            if (!isSeeking()) {
                //clear the cache for ALL seekers
                for (int i = 0; i < seekerModel.getItemCount(); i++) {
                    ((Seeker) seekerModel.getItem(i)).clearCache();
                }
                reseek();
            } else {
                HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");
            }
        } else {
            HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");
        }
    }

    public void projectClosed(ProjectModel project) {
    }

    public void projectPerspectiveChanged(Perspective perspective) {
        // Reseeks without clearing caches, so a complete seeker only refreshes its title and table
        // binding.
        reseek();
    }

    /**
     * Runs the seek task through the application's job runner. An exception there is reported in
     * an error dialog built on the UI thread rather than on the worker.
     */
    private class SeekJob extends Worker {

        final JobContext task;

        SeekJob(JobContext task) {
            this.task = task;

        }

        @Override
        protected void work() throws Exception {
            try {
                context.getJobRunner().run(task);
            } catch (final Exception ex) {
                UiThread.invoke(new Worker() {
                    @Override
                    protected void work() throws Exception {
                        new PanelDialog("Notables error",
                                context.getUi().getFrame()).showError("An error occurred during processing", ex);
                    }
                });
            }
        }
    }

    private class SeekTask extends JobContext {
        SeekTask() {
            super("Seeking...", false, false);
        }

        @Override
        protected synchronized Object execute() throws Exception {

            //the graph could be gone by now
            if (navigator.getModelGraph() != null) {
                final Message message = new Message(this, "Looking for " + currentSeeker.getName().toLowerCase());
                beginStep(message);
                // The seek runs on the job thread, while the title and rows are updated on the UI
                // thread below.
                currentSeeker.seek(navigator.getModelGraph());

                UiThread.invoke(new Worker() {
                    @Override
                    protected void work() throws Exception {
                        CodemapNotablesWindowlet.this.setTitle(currentSeeker.getName() + " " + currentSeeker.getSummary());

                        RowItemList m = currentSeeker.getRowList();
                        // An empty result gets a single EmptyRow, so the table shows one
                        // placeholder row instead of none.
                        if (m.getRowCount() == 0) {
                            List l = new ArrayList(1);
                            l.add(EmptyRow.create());
                            m.setRows(l);
                        }

                        // The step opened by beginStep is ended only here, after the UI-thread
                        // update has been applied.
                        SeekTask.this.endStep(message);
                    }
                });
            }
            return null;
        }
    }

    private class ClickHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // A left click bounces a null event, so clicking an already selected row still
            // navigates to it through eventBounced.
            if (SwingUtilities.isLeftMouseButton(e)) {
                selectionDelay.bounce(null, CodemapNotablesWindowlet.this, true);
            }
        }
    }

    /**
     * Around a table model change, it remembers the selected node and detaches this windowlet as
     * selection listener. afterChange logs and clears the remembered node, then reattaches the
     * listener.
     */
    private class SelectionRestorer extends TableModelChangeHandler {

        private HiNode previousNode = null;

        SelectionRestorer() {
            super(notablesTable);
        }

        @Override
        protected void beforeChange(JTable table) {
            previousNode = getSingleSelectedNode();

            table.getSelectionModel().removeListSelectionListener(CodemapNotablesWindowlet.this);
        }

        @Override
        protected void afterChange(JTable table) {

            if (previousNode != null) {
                HeadwayLogger.info("Ought to reselect " + previousNode);
                previousNode = null;
            }

            table.getSelectionModel().addListSelectionListener(CodemapNotablesWindowlet.this);
        }
    }
}
