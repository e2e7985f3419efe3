/*
 * Shows, as a tree, the model nodes that the chosen Show filter associates with the diagram last
 * picked by a DiagramNavigation, optionally narrowed to one cell kind. Navigation, edits on the
 * displayed diagram (received as a ModelListener once onChange registers it), a change of filter
 * and onNew all go through refreshMappings, which hands a MappingsUpdateTask to the SingleSlot.
 * The task snapshots diagram and kind, collects the mappings and builds a TreeNodeMap.
 * threadCompleted stores it as currentResult and swaps the tree model on the event thread. The
 * context menu can link a selected node into the diagram through mappingProvider.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.edit.AppendCellLabelsOp;
import com.miretra.foundation.layering.edit.CellEditOp;
import com.miretra.foundation.layering.edit.DeleteOp;
import com.miretra.foundation.layering.edit.DetachCellAction;
import com.miretra.foundation.layering.edit.JoinChildLabelsOp;
import com.miretra.foundation.layering.edit.JoinLabelsAction;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.edit.UnwrapCellsAction;
import com.miretra.foundation.layering.runtime.AssociationFilter;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.foundation.model.NodeSet;
import com.miretra.foundation.swing.tree.TreeSupport;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.common.BrowserTreeNode;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.ShowSourceMenuContributor;
import com.miretra.seaview.browser.common.TreeNodeMap;
import com.miretra.seaview.browser.common.excludes.ExcludeFromProjectMenu;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.ContextSelectionListener;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.MappingProvider;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.SelectionSource;
import com.miretra.util.KeySorter;
import com.miretra.util.slot.SingleSlot;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.TreeCellRenderer;
import com.miretra.widgets.buttons.ActionGroup;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.buttons.HiSelectionProvider;
import com.miretra.widgets.clipboard.CopyMenuProvider;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.panels.MessageOverlay;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

/** Displays the nodes associated with the selected diagram node. */
public class NodeMappingsWindowlet extends BaseWindowlet implements HiSelectionProvider, ThreadListener, ModelListener {

    /** The content panel to display. */
    private final MessageOverlay contentPanel;

    /**
     * Single-selection tree whose tooltip is the hovered node's toString.
     */
    private final JTree tree;
    
    /**
     * Holds the running MappingsUpdateTask; refreshMappings releases the previous one before
     * setting the next.
     */
    private final SingleSlot updateThread;

    /**
     * Set by itemSelected. refreshMappings dereferences it without a null check, so it must be set
     * before any refresh runs.
     */
    private AssociationFilter mappingMode;

    /** The collaboration graph, built on the first update. */
    private Graph collaborationGraph;

    /** The diagram whose mappings are shown. */
    private LayerRuntime selectedNode;

    /** The kind to consider, if any */
    private EditTarget selectedKind;

    /**
     * Null from the start of every refresh until a task completes, and still null after a failure;
     * navigated refreshes whenever it is null.
     */
    private MappingsUpdateTask currentResult;

    /**
     * Key order shared by every TreeNodeMap the tasks build.
     */
    private static final KeySorter NO_OPTIONS = NodeOrder.createOrder(false, false);
    
    /** Used to provide an {@link EditTarget} for a 'clicked on' node in the tree. */
    final MappingProvider mappingProvider;

    /** Used to find the model node for an edited kind. */
    final PatternProvider patternProvider;
    
    /**
     * Constructor.
     * 
     * @param browser
     *            the browser hosting this windowlet
     * @param config
     *            configuration for this windowlet
     * 
     */
    public NodeMappingsWindowlet(Browser browser, Element config) {

        super(browser, config, false);

        patternProvider = browser.getHost().getContext().getModelConfig().getPatternProvider();

        // tree to display results...

        this.tree = new JTree() {
            @Override
            public String getToolTipText(MouseEvent e) {
                TreePath p = tree.getPathForLocation(e.getX(), e.getY());
                return p != null ? ((BrowserTreeNode) p.getLastPathComponent()).getNode().toString() : null;
            }
        };
        // JTree shows tooltips only after registration with the shared ToolTipManager, which the
        // getToolTipText override relies on.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new TreeCellRenderer(new NodeLabelRenderer(browserContext)));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        TreeSupport.install(tree);
        contentPanel = new MessageOverlay(false);
        contentPanel.setMessage("");
        contentPanel.add(new JScrollPane(tree), new Integer(0));

        // listener for selection in the tree...

        tree.getSelectionModel().addTreeSelectionListener(new ContextSelectionListener(this, true));

        // add context menu items...

        providers.addProvider(new AddToMenuListener());
        providers.addProvider(new CopyMenuProvider());
        providers.addProvider(new ExcludeFromProjectMenu(browser, this));
        providers.addProvider(new ShowSourceMenuContributor(browser, this));

        providers.attachTo(tree);

        getGotoProvider().setFlags(63);
        

        // set up an update thread...

        this.updateThread = new SingleSlot();

        // filter modes; the first one is selected by default
        final ActionGroup group = new ActionGroup(this);

        // The five filters become radio items under "Show"; the filter bound to each item in
        // addModeItem is the value itemSelected casts back.
        final JMenu options = this.addMenu("Show");

        addModeItem(options, group, new AssociationFilter.UnassociatedFilter());
        addModeItem(options, group, new AssociationFilter.DiagramUnassociatedFilter());
        addModeItem(options, group, new AssociationFilter.DirectFilter());
        addModeItem(options, group, new AssociationFilter.IndirectFilter());
        addModeItem(options, group, new AssociationFilter.ExcludedFilter());

        group.fireSelection(group.getValue(0));
        
        // AddToRuntimeAction asks this provider for the kind of the node selected in this tree,
        // reached through NodeSelectionSource.
        mappingProvider = new MappingProvider(
                browserContext.getContext().getModelConfig().getPatternProvider(),
                browserContext.getCollaborationView(),
                new NodeSelectionSource());

    }

    private void addModeItem(final JMenu options, final ActionGroup group, final AssociationFilter filter) {
        final JRadioButtonMenuItem item = new JRadioButtonMenuItem(filter.getTitle());
        options.add(item);
        group.addButton(item, filter);
    }

    /**
     * Returns a default title of 'Item mappings' or title of the mappings mode.
     */
    public String getDefaultTitle() {
        return mappingMode == null ? "Item mappings" : mappingMode.describe(selectedKind);
    }

    /** Returns the panel on which the windowlet contents are displayed. */
    public Component getContent() {
        return contentPanel;
    }

    /**
     * Sets the model for the tree.
     * 
     * @param model
     *            the tree model.
     */
    public void setModel(TreeModel model) {
        // The old root's BrowserTreeNode hierarchy is disposed before the new model is set, so
        // each swap releases the previous nodes; a null or other root is simply replaced.
        if (tree.getModel() != null && tree.getModel().getRoot() instanceof BrowserTreeNode) {
            ((BrowserTreeNode) tree.getModel().getRoot()).dispose();
        }
        tree.setModel(model);
    }

    /** Starts listening for edits on the collaboration runtime */
    @Override
    protected void onChange(ModelGraph model) {
        // Nothing is registered while the collaboration view has no runtime.
        final MutableRuntime runtime = this.browser.getHost().getCollaborationView().getRuntime();
        if (runtime != null) runtime.addModelListener(this);
    }

    /** Resets the state and stops listening to the collaboration runtime */
    @Override
    protected void onNew(ModelGraph model) {
        // Dropping collaborationGraph makes the next task rebuild it; with selectedNode null,
        // refreshMappings ends in an empty tree with no message.
        this.collaborationGraph = null;
        this.selectedNode = null;
        this.selectedKind = null;
        this.currentResult = null;

        final MutableRuntime runtime = this.browser.getHost().getCollaborationView().getRuntime();
        if (runtime != null) runtime.removeModelListener(this);
        refreshMappings();
    }

    @Override
    protected void onLoad(ModelGraph model) {
        // onNew clears state and detaches from the current runtime before onChange attaches to it
        // again.
        onNew(model);
        onChange(model);
    }

    @Override
    protected void repaintContent(ModelGraph model, BrowserEvent event) {
        try {
            // A refresh failure is only logged as a warning with its message.
            TreeSupport.refresh(tree);
        } catch (Exception ex) {
            HeadwayLogger.warning(ex.getMessage());
        }
    }

    /**
     * Called when navigation is performed in the browser. We may switch to a
     * new tree model at this point.
     * 
     * @param event
     *            the navigation event
     */
    public void navigated(NavigationEvent event) {
        // Only a diagram navigation selects what is shown; the browser's other navigations pass by.
        if (!(event instanceof DiagramNavigation))
            return;
        DiagramNavigation nav = (DiagramNavigation) event;
        this.selectedNode = (LayerRuntime) nav.getDiagram();
        // a selected dependency line has no mappings of its own
        this.selectedKind = nav.getKind() instanceof EditTarget ? (EditTarget) nav.getKind() : null;

        // if current results aren't for the right object, update...

        if (this.currentResult == null || this.currentResult.entity != this.selectedNode
                || (this.currentResult.kind != this.selectedKind && this.mappingMode.hasHelpText())) {
            // Example: with a result for diagram D and kind K, navigating to D with kind L
            // refreshes only if the filter has help text; for other filters a kind change alone
            // starts no task. A null currentResult, which holds while a task is running, always
            // forces a refresh.
            refreshMappings();
        }
    }

    public void editPerformed(LayeringEntry edit) {

        // Only edits on the displayed diagram, matched by identity, are handled, and each handled
        // edit ends in refreshMappings.
        if (edit.getModel() == selectedNode) {

            // For a link, the node for the linked cell's pattern is detached from the displayed
            // tree at once, before the background refresh replaces it.
            if (edit instanceof LinkCellAction && this.currentResult != null) {
                // optimise likely delete scenario

                final EditTarget kind = (EditTarget) ((LinkCellAction) edit).getCell();
                final HiNode unlinked = patternProvider.getHiNodeFor(kind.getPattern(), this.browser.getHiView());
                if (unlinked != null && this.currentResult != null && this.currentResult.mappingResult != null) {
                    final com.miretra.seaview.browser.common.ModelTreeNode found = this.currentResult.mappingResult.findNode(unlinked);
                    if (found != null && found.getParentNode() != null) {
                        // node in tree!...
                        final BrowserTreeNode parentNode = found.getParentNode();
                        // The index is read before detachNode because nodesWereRemoved must report
                        // the child's position as it was before removal.
                        final int index = parentNode.getIndex(found);
                        this.currentResult.mappingResult.detachNode(found);
                        ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parentNode, new int[] { index },
                                new Object[] { found });
                    }
                }
            }
            // these edits invalidate the current kind
            else if (edit instanceof AppendCellLabelsOp || edit instanceof JoinLabelsAction
                    || edit instanceof JoinChildLabelsOp || edit instanceof UnwrapCellsAction
                    || edit instanceof DetachCellAction || edit instanceof CellEditOp || edit instanceof DeleteOp) {
                // With the kind cleared, a filter that has help text shows that text on the
                // following refresh instead of starting a task.
                this.selectedKind = null;
            }

            refreshMappings();
        }
    }

    public void itemSelected(final Object selection) {
        // The cast matches the AssociationFilter values bound in addModeItem; every change of
        // filter recomputes.
        this.mappingMode = (AssociationFilter) selection;
        refreshMappings();
    }

    /** Update the mappings list */
    private void refreshMappings() {
        // Three outcomes: no diagram gives an empty tree and no message; no kind under a filter
        // with help text shows that text and starts no task; otherwise "Refreshing..." is shown
        // and a new task captures the current diagram and kind.
        updateThread.releaseCurrent();
        this.currentResult = null;
        updateTitle(mappingMode.describe(selectedKind));
        if (selectedNode != null) {
            if (selectedKind == null && mappingMode.hasHelpText()) {
                contentPanel.setMessage(mappingMode.getHelpText());
            } else {
                contentPanel.setMessage("Refreshing...");
                updateThread.setCurrent(new MappingsUpdateTask());
            }
        } else {
            setModel(new DefaultTreeModel(null));
            contentPanel.setMessage(null);
        }
    }

    // //////////////////////////////// UPDATE METHODS ///////////////////////

    public void threadCompleted(ThreadTask task) {
        // currentResult is set at once on the calling thread, while title and tree change later on
        // the event thread.
        final MappingsUpdateTask finished = (MappingsUpdateTask) task;

        this.currentResult = finished;

        // update the tree on the EDT...
        SwingUtilities.invokeLater(new ThreadTask() {

            @Override
            public void runTask() {
                if (finished.mappingResult != null) {
                    // The count uses the default locale, e.g. 1234 mappings give " (1,234)" in an
                    // English locale. A global filter with any mappings gets its title in dark red
                    // HTML.
                    String suffix = " (" + NumberFormat.getInstance().format(finished.mappings.size()) + ")";
                    String title = mappingMode.describe(finished.kind) + suffix;
                    if (finished.mappings.size() > 0 && mappingMode.isGlobal()) {
                        title = "<html><font color=\"#C00000\">" + title + "</font>";
                    }
                    updateTitle(title);
                    setModel(new DefaultTreeModel(finished.mappingResult.getRoot()));
                    contentPanel.hideMessage();
                } else {
                    // A task that found no mappings leaves mappingResult null, so the tree is
                    // emptied and "(none)" is shown.
                    setModel(new DefaultTreeModel(null));
                    contentPanel.setMessage("(none)");
                }

            }

        });
    }

    // ///////////////////////////////////////////////////////////////////////

    public void threadFailed(ThreadTask task, final Throwable error) {

        // currentResult is left null from refreshMappings, so the next navigation retries.
        HeadwayLogger.info("Update error in NodeMappingsWindowlet. Stack trace follows");
        HeadwayLogger.logStackTrace(error);

        // null the current model with the EDT...
        SwingUtilities.invokeLater(new ThreadTask() {

            @Override
            public void runTask() {
                setModel(new DefaultTreeModel(null));
                contentPanel.setMessage("<html>Refresh failed: " + error);
            }

        });
    }

    public void threadStarted(ThreadTask task) {
    }

    public void threadMessage(ThreadTask task, String message) {
    }

    public void threadCancelled(ThreadTask task) {
    }

    public HiNode getSingleSelectedNode() {
        // Under single selection the lead path is the whole selection; null when nothing is
        // selected.
        final TreePath path = this.tree.getSelectionPath();
        return path == null ? null : ((BrowserTreeNode) path.getLastPathComponent()).getNode();
    }

    // ////////////////////////// METHODS NEEDED FOR MENUS /////////////////

    /** Implement to make usual menu items accessible */
    @Override
    public HiSelection getHiSelection() {
        return SelectionSet.of(this.getSingleSelectedNode());
    }

    /** Offer to add the selected project node to the selected runtime node */
    class AddToMenuListener implements PopupContributor {

        /** Adds an 'Add to' item for the selected diagram */
        public void contribute(JPopupMenu menu, InteractionEvent event) {
            // The item is offered only while a diagram is shown and a tree node is selected.
            if (selectedNode != null && getSingleSelectedNode() != null) {
                menu.add(new AddToRuntimeAction(selectedNode).getAction());
            }
        }
    }

    private class AddToRuntimeAction extends BoundAction {

        /**
         * Fixed when the menu is built, so navigating away before the action runs does not change
         * the diagram it links into.
         */
        private final LayerRuntime target;

        AddToRuntimeAction(LayerRuntime target) {
            super(browserContext.getWindow().getActionFactory().createAction("Add to " + target.getName(), null));
            this.target = target;
        }

        /**
         * @see com.miretra.widgets.buttons.BoundAction#execute(javax.swing.Action)
         */
        @Override
        public final void execute(Action action) {
            if (browserContext.getCollaborationView().getRuntime() != null) {
                addToRuntime(browserContext.getCollaborationView().getRuntime());
            } else {
                HeadwayLogger.info("CopySelectedCellHandler cannot run because the runtime is null (so button should be disabled)");
            }
        }

        void addToRuntime(MutableRuntime runtime) {
            // When mappingProvider finds no kind for the node nothing happens; otherwise the link
            // goes through the target diagram's own editor, and only if canApply allows it.
            EditTarget kind = mappingProvider.getKindFor(getSingleSelectedNode());
            if (kind != null) {
                LinkCellAction link = new LinkCellAction(kind, target, null);
                if (link != null && link.canApply()) {
                    target.getEditor().perform(link);
                }
            }
        }
    }

    /** Computes the mapped nodes in the background */
    private class MappingsUpdateTask extends ThreadTask {

        final ModelGraph scope;

        final EditTarget kind;

        final LayerRuntime entity;

        /**
         * Filled by runTask; mappingResult stays null whenever mappings is empty.
         */
        NodeSet mappings;

        TreeNodeMap mappingResult;

        MappingsUpdateTask() {
            // Diagram and kind are copied when the task is created, so later navigation cannot
            // change a running task's input.
            super(NodeMappingsWindowlet.this);
            this.scope = browser.getHiView();
            this.kind = selectedKind;
            this.entity = selectedNode;
        }

        @Override
        protected void runTask() throws Exception {
            // Built by the first task and reused by later ones until onNew clears it; the write
            // happens on the task's thread.
            if (collaborationGraph == null) {
                collaborationGraph = scope.getGraphNode(browserContext.getContext().getModelConfig()
                        .getCollaborationSlicer(), true);
            }

            // Uses the snapshot, not the live fields; kind is null when no cell kind was selected.
            mappings = mappingMode.collect(collaborationGraph, entity, kind);

            if (mappings.size() > 0) {

                HiNode root = mappings.merge();
                // If the merged node is itself a mapping, its getParent becomes the root so that
                // the mapping appears as a child; if that is null, the view's findLeaf is used.
                if (mappings.contains(root))
                    root = root.getParent();
                if (root == null)
                    root = scope.findLeaf();

                // The tree map is rooted at the chosen node and receives every mapping under it.
                this.mappingResult = new TreeNodeMap(root, NO_OPTIONS, null);
                this.mappingResult.addAll(mappings);
            }
        }
    }

    class NodeSelectionSource implements SelectionSource {

        /**
         * Gives MappingProvider this tree and its single selected node.
         */
        public Component getComponent() {
            return tree;
        }

        public HiNode getSelectedNode() {
            return getSingleSelectedNode();
        }

    }
}
