/*
 * Shows the items found by one of several configured seekers in a single-selection table, with a
 * radio menu to switch seekers. Switching calls itemSelected. Its refresh swaps the table model
 * and, when the seeker has no snapshot yet, runs a SeekTask on the job runner through a
 * SeekThread. The task's Swing-thread callback updates the title and refreshes again if the seeker
 * changed meanwhile. Row selections, coalesced by an EventBouncer, go out as navigation events,
 * and incoming navigation events select the matching row. Snapshot changes switch to and from
 * seekers that need a snapshot.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.NodeResolver;
import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.Scope;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.ChangeType;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.common.notables.SimpleMetricSeeker;
import com.miretra.seaview.browser.common.notables.SnapshotRequiredSeeker;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.util.Strings;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.slot.SlotTask;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.actions.ActionSpec;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioItemGroup;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.table.DependencyTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * <p>Title: Notables Windowlet</p>
 */
public class NotablesWindowlet extends AbstractWindowlet implements ItemSelectionListener,
        ListSelectionListener, EventBouncer.Target {

    /**
     * Remembers the selected node before the table model changes and detaches this windowlet's
     * selection listener during the change, so swapping rows fires no navigation. The listener is
     * reattached afterwards.
     */
    private class SelectionRestorer extends com.miretra.widgets.table.ModelChangeAdapter {

        private HiNode selection;

        SelectionRestorer() {
            super(NotablesWindowlet.this.table);
            this.selection = null;
        }

        @Override
        protected void beforeModelChange(JTable jTable) {
            this.selection = getSingleSelectedNode();
            jTable.getSelectionModel().removeListSelectionListener(
                    NotablesWindowlet.this);
        }

        @Override
        protected void afterModelChange(JTable jTable) {
            if (this.selection != null) {
                // The remembered node is only logged and cleared; no row is reselected.
                HeadwayLogger.info("Ought to reselect " + selection);
                this.selection = null;
            }
            jTable.getSelectionModel().addListSelectionListener(
                    NotablesWindowlet.this);
        }
    }

    private class SeekTask extends JobContext {
        private final Seeker seeker;

        SeekTask() {
            super("Seeking...", false, false);
            // Captures the seeker that is current at creation, so the callback can tell whether
            // the user switched seekers while the job ran.
            this.seeker = currentSeeker;
        }

        @Override
        protected Object perform() throws Exception {
            // Without a snapshot on the hub the task does nothing and pushes no message.
            if (hub.getSnapshot() != null) {
                Message msg = new Message(this,
                        "Looking for " + seeker.getName().toLowerCase());
                pushMessage(msg);

                seeker.setSnapshot(hub.getSnapshot());
                // Table and title updates are posted to the Swing thread, and the message pushed
                // above is popped there once the table is filled.
                com.miretra.widgets.SwingThreads.invokeLater(new SlotTask() {
                            @Override
                            protected void execute() throws Exception {
                                if (seeker == currentSeeker) {
                                    updateTitle(seeker.getName() + " "
                                            + seeker.countLabel());
                                }
                                RowItemList table = seeker.getTable();
                                // An empty result gets a single placeholder row instead of an
                                // empty table.
                                if (table.getRowCount() == 0) {
                                    List itemList = new ArrayList(1);
                                    itemList.add(com.miretra.widgets.table.PlaceholderRow.create());
                                    table.setRows(itemList);
                                }

                                popMessage(msg);

                                // The seeker was switched while this job ran, so load the
                                // current one now.
                                if (seeker != currentSeeker) {
                                    // Clearing seekThread first matters because the worker may
                                    // still be alive while this callback runs. isSeeking would
                                    // then make refresh return without loading.
                                    seekThread = null;
                                    refresh();
                                }
                            }
                        });
            }

            return null;
        }
    }

    /**
     * Runs a job on the session's job runner. Any exception is shown in an error dialog posted to
     * the Swing thread.
     */
    private class SeekThread extends SlotTask {

        final JobContext task;

        SeekThread(JobContext task) {
            this.task = task;
        }

        @Override
        protected void execute() throws Exception {
            try {
                context.getSession().getJobRunner().run(task);
            } catch (final Exception e) {
                com.miretra.widgets.SwingThreads
                        .invokeLater(new SlotTask() {

                            @Override
                            protected void execute() throws Exception {
                                new PanelDialog("Notables error",
                                        context.getUi().getFrame())
                                        .showException(
                                                "An error occurred during processing",
                                                e);
                            }

                        });
            }

        }
    }

    /**
     * Seeker whose table is shown. It is set by itemSelected and compared by the SeekTask callback
     * to detect a switch.
     */
    private Seeker currentSeeker;

    /**
     * Seeker that was current when a snapshot arrived and forced a switch to a snapshot seeker. It
     * is restored when the snapshot goes away.
     */
    private Seeker previousSeeker;

    private final RadioItemGroup seekers;

    private final JPanel panel;

    /**
     * Initialized with the declaration, so it already exists when the constructor creates the
     * SelectionRestorer, which reads it.
     */
    private final DependencyTable table = new DependencyTable(false);

    private final EventBouncer selectionNotifier;

    /**
     * Last started search; isSeeking uses it to keep refresh from starting a second one.
     */
    private SeekThread seekThread;

    private class DoubleClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2
                    && SwingUtilities.isLeftMouseButton(e)) {
                // A left double-click reports the selected node at once, without waiting for the
                // EventBouncer.
                eventBounced(null);
            }
        }
    }

    public NotablesWindowlet(Browser browser, Element settings)
            throws com.miretra.util.xml.config.ConfigurationException {

        super(browser, settings);

        new SelectionRestorer();

        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        selectionNotifier = new EventBouncer(200);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new DoubleClickListener());

        panel = new JPanel(new BorderLayout());
        panel.add(table.getScrollPane(), BorderLayout.CENTER);

        // Seekers are read from the <seeker> children into a menu named by the settings' name
        // attribute, or "Notables" when that attribute is missing.
        seekers = new RadioItemGroup(this);
        addSeekers(
                settings,
                createMenu(settings.getAttribute("name") != null
                        && settings.getAttribute("name").getValue() != null ? settings
                        .getAttribute("name").getValue()
                        : "Notables"));
        table.getSelectionModel().addListSelectionListener(
                new WindowletSelectionListener(this, true));

        // Seekers that failed to load were only logged, so this check catches a configuration
        // where none was given or none succeeded.
        if (seekers.getItemCount() < 1) {
            throw new com.miretra.util.xml.config.ConfigurationException(
                    "No seekers defined for NotablesWindowlet!?");
        }

        // Starts with the first configured seeker. getDefaultTitle dereferences currentSeeker and
        // fails while none is current.
        seekers.select(seekers.getItem(0));

        popupMenu.addProvider(new com.miretra.widgets.popup.TableActionsProvider());
        popupMenu.attachTo(table);
        getOptions().setFlags(62);

        popupMenu.addProvider(new com.miretra.seaview.browser.common.popup.NodeActionsProvider(
                browser, this));
    }

    private void addSeekers(Element settings, JMenu menu) {
        Attributed metric;
        Scope scope;

        // Each <seeker> element is one of three kinds. Metric and scope attributes give a
        // SimpleMetricSeeker; a metric alone gives a CompositeSeeker over its <delegate> children;
        // neither gives a class loaded by its classname attribute. A failure is logged and skips
        // only that element.
        for (Element el_ : (List<Element>) settings.getChildren("seeker")) {
            String classname = el_.getAttributeValue("metric");
            String scopeName = el_.getAttributeValue("scope");
            String colname = el_.getAttributeValue("colname");
            if (classname != null && scopeName != null) {
                /* instantiate a simple seeker */
                try {
                    metric = context.getSession().getProfile().getMetricFactory()
                            .create(classname);
                    scope = context.getSession().getProfile().getScopeFactory().create(
                            scopeName);
                    addSeeker(new SimpleMetricSeeker(scope, metric, colname), el_,
                            menu);
                } catch (Exception e) {
                    HeadwayLogger
                            .info("Failed to instantiate seeker on scope "
                                    + scopeName + " and metric " + classname);
                    HeadwayLogger.logStackTrace(e);
                }
            } else if (classname != null) {
                /* instantiate a compound seeker */
                try {
                    metric = context.getSession().getProfile().getMetricFactory()
                            .create(classname);
                    CompositeSeeker cSeeker = new CompositeSeeker(
                            metric);
                    cSeeker.configure(el_, context);
                    for (Element el2 : (List<Element>) el_
                            .getChildren("delegate")) {
                        // scopeName is reassigned to each delegate's scope, so a failure message
                        // names the scope that was being created.
                        scope = context.getSession().getProfile().getScopeFactory().create(
                                scopeName = el2
                                        .getAttributeValue("scope"));
                        SimpleMetricSeeker delegate = new SimpleMetricSeeker(
                                scope, metric, colname);
                        delegate.configure(el2, context);
                        cSeeker.addChild(delegate);
                        // Delegates are registered with the seeker registry when one exists; the
                        // composite itself is not registered here.
                        if (context.getCodemapTools().getSeekerRegistry() != null) {
                            context.getCodemapTools()
                                    .getSeekerRegistry()
                                    .register(delegate);
                        }

                    }
                    addSeeker(cSeeker, el_, menu);
                } catch (Exception e) {
                    HeadwayLogger
                            .info("Failed to instantiate seeker on scope "
                                    + scopeName + " and metric " + classname);
                    HeadwayLogger.logStackTrace(e);
                }
            } else {
                /* instantiate a non-metric-based seeker */
                classname = el_.getAttributeValue("classname");
                try {
                    // A missing classname attribute makes Class.forName throw inside the try, so
                    // it is only logged. The loaded class needs a public no-argument constructor.
                    Seeker seeker = (Seeker) Class.forName(classname).newInstance();
                    addSeeker(
                            seeker,
                            el_, menu);
                } catch (Exception e) {
                    HeadwayLogger
                            .info("Failed to instantiate seeker " + classname);
                    HeadwayLogger.logStackTrace(e);
                }
            }
        }
    }

    private void addSeeker(Seeker seeker, Element el_, JMenu menu) {
        // Every seeker is configured from its element here. It then gets a radio menu item built
        // from its name and description and is stored in the group with that item.
        seeker.configure(el_, context);

        ActionSpec action = context.getUi().getActionFactory().create(seeker.getName(), null,
                seeker.getDescription());
        JRadioButtonMenuItem item = context.getUi().getMenuBuilder().addRadioItem(
                menu, action, -1, null);

        seekers.addItem(item, seeker);
    }

    /**
     * @see com.miretra.seaview.browser.windowlets.AbstractWindowlet#getDefaultTitle()
     */
    public String getDefaultTitle() {
        return currentSeeker.getName();
    }

    public Component getContent() {
        return panel;
    }

    /**
     * @see com.miretra.seaview.browser.windowlets.AbstractWindowlet#onModelLoaded(com.miretra.foundation.model.ModelGraph)
     */
    @Override
    protected void onModelLoaded(ModelGraph model) {
        refresh();
    }

    /**
     * @see com.miretra.seaview.browser.windowlets.AbstractWindowlet#onModelRefreshed(com.miretra.foundation.model.ModelGraph)
     */
    @Override
    protected void onModelRefreshed(ModelGraph model) {
        // After a model refresh, every seeker refreshes its results, not only the one shown.
        for (int i = 0; i < seekers.getItemCount(); i++) {
            ((Seeker) seekers.getItem(i)).refresh();
        }

        updateTitle(getDefaultTitle());
    }

    /**
     * @see com.miretra.seaview.browser.windowlets.AbstractWindowlet#onModelEvent(com.miretra.foundation.model.ModelGraph,
     *      com.miretra.seaview.browser.ChangeType)
     */
    @Override
    protected void onModelEvent(ModelGraph model, ChangeType eventType) {
        getContent().repaint();

        // On a snapshot change, all snapshot-requiring seekers refresh and the first of them is
        // remembered. If the snapshot is gone and a seeker was displaced earlier, that seeker is
        // restored. Otherwise, if the current seeker needs a snapshot, it reloads. Otherwise, when
        // a snapshot and a snapshot seeker are both available, the current seeker is remembered
        // and the first snapshot seeker is shown.
        if (eventType.isSnapshotChange()) {
            Seeker firstSnapshotSeeker = null;
            for (int i = 0; i < seekers.getItemCount(); i++) {
                Seeker s = (Seeker) seekers.getItem(i);
                if (s instanceof SnapshotRequiredSeeker) {
                    s.refresh();
                    if (firstSnapshotSeeker == null) {
                        firstSnapshotSeeker = s;
                    }
                }
            }

            if (context.getSnapshot() == null && previousSeeker != null) {
                seekers.select(previousSeeker);
            } else if (currentSeeker instanceof SnapshotRequiredSeeker) {
                refresh();
            } else if (context.getSnapshot() != null
                    && firstSnapshotSeeker != null) {
                previousSeeker = currentSeeker;
                seekers.select(firstSnapshotSeeker);
            }
        }
    }

    public void navigated(NavigationEvent event) {
        // Events fired by this windowlet itself are ignored, so its own selection does not loop
        // back.
        if (event.getSource() == this) {
            return;
        }

        try {
            RowItemList itemTable = currentSeeker.getTable();
            // Selects the first row whose item equals the event's node. Any failure leaves the
            // selection unchanged.
            for (int i = 0; i < itemTable.getRowCount(); i++) {
                if (Strings.areEqual(itemTable.getItemAt(i), event.getNode())) {
                    table.getSelectionModel().setSelectionInterval(i, i);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see com.miretra.widgets.actions.ItemSelectionListener#itemSelected(Object)
     */
    public void itemSelected(Object item) {
        Seeker newSeeker = (Seeker) item;
        if (currentSeeker != newSeeker) {
            currentSeeker = newSeeker;
            // The listener is detached while the model is swapped, so the reload does not report a
            // navigation.
            table.getSelectionModel().removeListSelectionListener(this);
            refresh();
            table.getSelectionModel().addListSelectionListener(this);
        }
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        // Only settled selections are passed on; the bouncer later delivers them to eventBounced.
        if (!e.getValueIsAdjusting()) {
            selectionNotifier.bounce(e, this, true);
        }
    }

    /**
     * @see com.miretra.widgets.EventBouncer.Target#eventBounced(java.lang.Object)
     */
    public void eventBounced(Object eventSource) {
        try {
            // Fires only when the selected row resolves to a node; any exception is swallowed.
            HiNode node = getSingleSelectedNode();
            if (node != null) {
                hub.fireNavigated(new NavigationEvent(this, node));
            }
        } catch (Exception e) {
        }
    }

    public HiNode getSingleSelectedNode() {
        try {
            // Any exception while reading or resolving the lead row, as with no selection, returns
            // null.
            return NodeResolver.resolve(table.getRowItem(table
                    .getSelectionModel().getLeadSelectionIndex()));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public HiSelection getHiSelection() {
        return com.miretra.seaview.browser.SelectionFactory.forNode(getSingleSelectedNode());
    }

    private void refresh() {
        // While a search is running the call does nothing; the SeekTask callback calls refresh
        // again if the seeker changed.
        if (currentSeeker != null && !isSeeking()) {
            RowItemList newItems = currentSeeker.getTable();

            table.setModel(newItems);

            // A seeker without a snapshot starts a background search and shows only its name until
            // the callback adds the count.
            if (!currentSeeker.hasSnapshot()) {
                updateTitle(currentSeeker.getName());
                SeekTask task = new SeekTask();
                seekThread = new SeekThread(task);
                seekThread.start();
            } else {
                updateTitle(currentSeeker.getName() + " "
                        + currentSeeker.countLabel());
            }
        }
    }

    private boolean isSeeking() {
        if (seekThread != null && seekThread.isAlive()) {
            return true;
        } else {
            return false;
        }
    }
}
