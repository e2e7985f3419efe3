/*
 * Lets the user pick a scope node, lists the slices computed for it in a table, and shows the
 * selected slice's tangles and clusters in a tabbed sheet below. A scope change or a structural
 * update creates a SliceLoader, which runs a TanglesTask through the session's job runner. That
 * task builds the LevelCalculator once and keeps it in slicer until the scope becomes empty. The
 * result is applied through SwingTasks.runLater, which fills the table and selects a row. Row
 * selections are debounced before eventBounced passes the slice's info to the sheet, and picking
 * an entry there navigates the browser to it with the slice's layout.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LevelCalculator;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.common.ScopePanel;
import com.miretra.seaview.browser.common.Selections;
import com.miretra.seaview.browser.graphlet.GraphletWrapper;
import com.miretra.seaview.browser.graphlet.SliceInfo;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.ContextSelectionListener;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.clipboard.CopyMenuProvider;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.HeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class LevelsWindowlet extends BaseWindowlet implements
        ListSelectionListener, ChangeListener, Debouncer.Callback {

    private final JPanel panel;

    private final ScopePanel scopeSelector;

    private final DependencyTable sliceTable;

    private final CompositionTableModel sliceModel;

    private final TanglesAndClustersSheet sliceTabs;

    private final Debouncer selectionBouncer;

    /**
     * Cached between loads and reused by every TanglesTask. SliceLoader resets it to null when
     * there is no scope, which forces a new calculator next time.
     */
    private LevelCalculator slicer;

    public LevelsWindowlet(Browser browser, Element xml) throws Exception {

        super(browser, xml);

        scopeSelector = new ScopePanel(browser, "Scope:");

        // Starts with the module scope from the session profile's scope factory.
        scopeSelector.setFilter(browserContext.getSession().getProfile()
                .getScopeFactory().create("module"));

        scopeSelector.setBorder(BorderFactory.createEmptyBorder(3, 1, 3, 0));
        // Scope changes arrive in stateChanged, which reloads the slices.
        scopeSelector.addScopeListener(this);

        // create the slice table and set it up
        sliceTable = new DependencyTable(false);
        new CopyMenuProvider().installListener(sliceTable);
        sliceTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // The preferred viewport is 1000 wide and six rows tall, which keeps the table above the
        // sheet short.
        sliceTable.setPreferredScrollableViewportSize(new Dimension(1000,
                6 * sliceTable.getRowHeight()));

        // create the table model
        sliceModel = new CompositionTableModel(new LevelRenderer(browserContext, xml));

        // add the model to the table, and listen for selection changes
        sliceTable.setModel(sliceModel);
        // Row selections go to valueChanged and are debounced before the sheet is updated.
        sliceTable.getSelectionModel().addListSelectionListener(this);

        // create the derived info panel
        sliceTabs = new SlicePanel();

        JPanel editorPanel = new JPanel(new BorderLayout());
        editorPanel.setBorder(BorderFactory.createEmptyBorder(3, 1, 5, 1));
        editorPanel.add(scopeSelector, BorderLayout.NORTH);
        editorPanel.add(sliceTable.createScrollPane(), BorderLayout.CENTER);

        sliceTable.getTableHeader().setDefaultRenderer(new CenteredHeaderRenderer());

        panel = new JPanel(new BorderLayout());
        panel.add(editorPanel, BorderLayout.NORTH);
        panel.add(sliceTabs, BorderLayout.CENTER);
        
        // debounce selection events
        selectionBouncer = new Debouncer(100);
        

        // add copy menu provider
        providers.addProvider(new CopyMenuProvider());
        providers.install(sliceTable);


    }

    public String getDefaultTitle() {

        return "Slice selector";

    }

    public Component getContent() {

        return panel;

    }

    @Override
    public HiSelection getHiSelection() {
        // This view exposes no selection through getHiSelection. The sheet's selection is sent
        // through browser.navigateTo in SlicePanel instead.
        return null;
    }

    @Override
    protected void onChange(ModelGraph set) {

        scopeSelector.load(set);

    }

    @Override
    protected void onLoad(ModelGraph set) {

        // Loading is handled like a new graph: the scope selector is unloaded.
        onNew(set);

    }

    @Override
    protected void onNew(ModelGraph set) {

        scopeSelector.unload(set);

    }

    @Override
    protected void repaintContent(ModelGraph set, BrowserEvent upd) {
        scopeSelector.update(set, upd);
        
        // A structural change invalidates the slices themselves, so they are recalculated. A
        // content-only change keeps them but drops every slice's cache and refreshes only the
        // selected one.
        if (upd.affectsStructure()) {
            
            // reload slices
            
            reloadSlices();
            
        }
        else if (upd.affectsContent()) {
            
            // clear the slices' caches and refresh the selected one
            
            for (int i=0 ; i<sliceModel.getRowCount() ; i++)
                ((Slice)sliceModel.getRowObject(i)).clearCache();
            
            Slice slice = getSelectedSlice();
            
            if (slice != null)
                slice.refresh();

        }
        
        if (sliceTable != null)
            sliceTable.updateUI();

    }

    public void navigated(NavigationEvent ev) {

        // nothing to do here: this view works by selection

    }

    // -----------------------------------------------------------------------
    // event handlers

    public void stateChanged(ChangeEvent ev) {

        // reload when the scope selector changes

        if (ev.getSource() instanceof ScopePanel)
            reloadSlices();

    }

    /**
     * getSelectedRow gives -1 when no row is selected. Any exception thrown by the row lookup is
     * turned into a null result.
     */
    public Slice getSelectedSlice() {

        try {
            return (Slice)sliceModel
                .getRowObject(sliceTable.getSelectedRow());
        }
        catch(Exception ex) {
            return null;
        }

    }

    public void valueChanged(ListSelectionEvent ev) {

        selectionBouncer.bounce(ev, this, true);

    }

    /**
     * Runs after a debounced row change. A null slice passes null info, so the sheet is cleared;
     * otherwise the info is read, the slice is refreshed and the info is shown.
     */
    public final void eventBounced(Object ev) {

        Slice selectedSlice = getSelectedSlice();
        
        SliceInfo layers = selectedSlice == null ? null : selectedSlice.info;
        
        if (selectedSlice != null)
            selectedSlice.refresh();
        
        sliceTabs.showInfo(layers);

    }

    // -----------------------------------------------------------------------
    // slice loading

    private void reloadSlices() {
        new SliceLoader();
    }

    // -----------------------------------------------------------------------
    // helper classes

    private class SlicePanel extends TanglesAndClustersSheet {

        /**
         * Hooks the sheet's first two lists into context selection and into the windowlet's menu
         * providers.
         */
        SlicePanel() {
            
            // add the appropriate listeners
            for (int i=0 ; i<2 ; i++) {
                lists[i].getSelectionModel().addListSelectionListener(new ContextSelectionListener(LevelsWindowlet.this, false));
                LevelsWindowlet.this.providers.install(lists[i]);
            }

        }

        @Override
        protected void onSelectionChanged() {

            // allow container to navigate based on slice info
            
            Object sel = selectedNode();

            if (sel != null) {

                GraphletWrapper wrapper = (GraphletWrapper) sel;

                // The chosen entry is a GraphletWrapper, and it gets the layout of the slice
                // selected in the table before being navigated to.
                wrapper.setLayout(getSelectedSlice().layout);

            } else {

                // With nothing selected, an empty selection is sent in place of null.
                sel = Selections.empty();

            }

            // Sent with no primary node, carrying only the selection as the last argument.
            browser.navigateTo(new NavigationEvent(this, null, null, sel));

        }

    }

    private class TanglesTask extends JobContext {

        final HiNode node;

        TanglesTask(HiNode node) {

            super("Calculating tangles and clusters", false, false);
            this.node = node;

        }

        @Override
        protected Object compute() throws Exception {

            // Shows the task title as a message while the slices are calculated; it is popped once
            // calculate returns.
            Message msg = new Message(this, getTitle());
            pushMessage(msg);

            // Built on first use from the scope node's tree and the profile's collaboration
            // slicer, then reused until SliceLoader clears it.
            if (slicer == null) {
                slicer = new LevelCalculator(
                            node.getTree(),
                            browserContext.getSession().getProfile().getCollaborationSlicer()
                            
                        );

            }

            Slice[] all = Slice.calculate(slicer, node);
            popMessage(msg);

            return all;

        }

    }

    private class SliceLoader extends ThreadTask {

        final HiNode node;

        SliceLoader() {

            // The scope is read at construction. With no scope, the table and sheet are emptied at
            // once and no task is started.
            node = scopeSelector.getScope();

            if (node == null) {
                sliceModel.clear();
                // the sheet goes with the slices, so none of its rows is left selected without them
                sliceTabs.showInfo(null);
                slicer = null;
            }
            else
                start();

        }

        @Override
        protected void loadSlices() {

            try {
                
                // The job runner's result is the Slice array returned by TanglesTask.compute; any
                // exception goes to the catch below.
                final Slice[] slices = (Slice[])browserContext
                    .getSession()
                    .getJobRunner().run(
                        new TanglesTask(node));

                // Table, selection and tab updates are made through SwingTasks.runLater rather
                // than directly from this loader.
                SwingTasks.runLater(new ThreadTask() {

                    @Override
                    protected void loadSlices() throws Exception {

                        sliceModel.setLevels(slices);

                        if (sliceModel.getRowCount() >= 1) {

                            // Selects the second-last row and scrolls to the row after it, so the
                            // last row stays visible too. Example: 5 rows give r = 3 and a scroll
                            // to row 4; 1 row gives r = 0.
                            int r = Math.max(0, sliceModel
                                    .getRowCount() - 2);
                            sliceTable.getSelectionModel()
                                    .setSelectionInterval(r, r);

                            sliceTable.scrollRectToVisible(sliceTable
                                    .getCellRect(r + 1, 0, true));
                            
                            // select the first tab if the second slice has no
                            // entries, otherwise the last tab
                            
                            int last = Math.max(0, sliceTabs.getTabCount()-1);
                            
                            // If slices[1] exists and has no entries, the first tab is chosen.
                            // Otherwise the last tab is chosen, at index tabCount-1, or 0 when
                            // there are no tabs.
                            if (slices.length>1 && slices[1].info.entries.isEmpty())
                                sliceTabs.setSelectedIndex(0); 
                            else
                                sliceTabs.setSelectedIndex(last); 

                        }
                        
                    }
                });
                
            }
            catch (final Exception ex) {
                
                // The error dialog is also shown through SwingTasks.runLater, titled with this
                // view's default title.
                SwingTasks.runLater(new ThreadTask() {

                    @Override
                    protected void loadSlices() throws Exception {

                        new PanelDialog(getDefaultTitle(), browserContext
                                .getUi().getFrame())
                                .showError("Error calculating tangles and clusters info",
                                ex);

                    }

                });
                
            }

        }

    }

    /**
     * Header renderer that left-aligns column 0 and centers every other column.
     */
    private class CenteredHeaderRenderer extends HeaderRenderer {

        CenteredHeaderRenderer() {

            super(sliceTable.getTableHeader());

        }

        @Override
        protected void styleLabel(JLabel comp, Object col, int column) {

            if (column == 0)
                comp.setHorizontalAlignment(JLabel.LEFT);
            else
                comp.setHorizontalAlignment(JLabel.CENTER);

        }

    }

}
