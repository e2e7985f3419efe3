/*
 * Shows the model graph as an expandable Swing tree and keeps its single selection in step with
 * browser navigation. When a graph arrives, onChange builds a FilteredTreeNode hierarchy from the
 * graph's findLeaf() node, installs it as the tree model and starts listening for selections.
 * onNew tears all of this down again. A user selection goes through valueChanged to a Debouncer
 * and then to eventBounced, which asks the browser to navigate to the chosen node. Navigation
 * coming back in calls setSelectedNode with the listener detached, so a programmatic selection
 * does not trigger another navigation.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.ui.tree.TreeBinder;
import com.miretra.foundation.tree.TreeItem;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.excludes.ExcludeFromProjectMenu;
import com.miretra.seaview.browser.windowlets.ContextSelectionListener;
import com.miretra.seaview.browser.windowlets.AbstractHierarchyWindowlet;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.TreeCellRenderer;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.clipboard.CopyMenuProvider;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

public class HierarchyWindowlet extends AbstractHierarchyWindowlet implements
        TreeSelectionListener, Debouncer.Callback {

    private final JTree tree;
    private final JScrollPane scrollPane;
    private final Debouncer selectionBouncer;

    /**
     * Root of the tree now shown, or null while no graph is loaded. setSelectedNode returns early
     * while it is null, and onNew clears it recursively before dropping it.
     */
    private FilteredTreeNode rootNode = null;
    private final CollapseAction collapseAction;

    public HierarchyWindowlet(Browser browser, Element settings)
            throws Exception {
        super(browser, settings, false);

        NodeLabelRenderer renderer = new NodeLabelRenderer(this.browserContext);
        
        tree = new SelectionTree(); // JTree whose tooltip shows the hovered node
        
        // JTree shows no per-node tooltips unless it is registered with the shared ToolTipManager,
        // so without this SelectionTree.getToolTipText would never be consulted.
        ToolTipManager.sharedInstance().registerComponent(tree);

        // instantiate and set tree and selection model
        tree.setModel(null); // set when a graph is loaded
        tree.setCellRenderer(new TreeCellRenderer(renderer));
        // The model comes from the overridable factory but is forced to single selection on the
        // next line. getSingleSelectedNode relies on that, since it reads only the one selection
        // path.
        tree.setSelectionModel(createSelectionModel());
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        TreeBinder.install(tree);

        // add scroll holder
        scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        // add the standard menu items
        addMenuItems();
        toolBar.addSeparator();
        collapseAction = new CollapseAction();
        toolBar.add(browserContext.getUi().getToolBarFactory().createButton(
                collapseAction.getAction()));
        
        // debounce selection events
        selectionBouncer = new Debouncer(200);
        // This listener stays for the life of the view. The windowlet itself is a selection
        // listener only between onChange and onNew, and not while setSelectedNode works with
        // unscroll set.
        tree.getSelectionModel().addTreeSelectionListener(
                new ContextSelectionListener(this, true));

        // add copy menu provider
        providers.addProvider(new CopyMenuProvider());
        providers.install(tree);

        getGotoProvider().setFlags(63);

        // add exclusion menu item
        providers.addProvider(new ExcludeFromProjectMenu(
                browser, this));

    }

    /**
     * Hook for subclasses to supply another selection model; the constructor switches whatever it
     * returns to single-tree selection.
     */
    protected TreeSelectionModel createSelectionModel() {
        return new DefaultTreeSelectionModel();
    }

    public String getDefaultTitle() {

        return "Hierarchy";

    }

    public Component getContent() {

        return scrollPane;

    }

    @Override
    protected void onItemSelected() {
        setDisplayTitle(getDefaultTitle());
    }

    /**
     * Passed as the flat flag of the FilteredTreeNode root built in onChange.
     */
    protected boolean isFlat() {
        return false;
    }

    @Override
    protected void onChange(ModelGraph set) {

        // A fresh root replaces the old one on every change. It uses getFilter() and isFlat(), so
        // subclasses can shape the tree without overriding this method.
        rootNode = new FilteredTreeNode(null, set.findLeaf(), getFilter(),
                isFlat());

        tree.setModel(new DefaultTreeModel(rootNode));

        // Paired with the removal in onNew. From here on, user selections are turned into
        // navigation.
        tree.getSelectionModel().addTreeSelectionListener(this);

        // expand down the tree for as long as each node has a single child
        TreeItem node = rootNode;
        // Opens the chain of only children under the root so the first branching level is visible.
        // Example: the root has one child A, A has one child B, and B has three children; the
        // root, A and B are expanded, and the loop stops at B. A root with zero or several
        // children is expanded and left at that.
        do {
            tree.expandPath(node.getTreePath());
            if (node.getChildCount() == 1)
                node = (TreeItem) node.getChildAt(0);
            else
                break;
        } while (true);

        // Collapse is offered only while a tree is shown; onNew disables it again.
        collapseAction.setActionEnabled(true);

    }

    protected NodeFilter getFilter() {
        return null; // no filter at this level
    }

    @Override
    protected void repaintContent(ModelGraph set, BrowserEvent upd) {
        // update the rendered node texts
        TreeBinder.refresh(tree);

    }

    @Override
    protected void onNew(ModelGraph set) {

        // The listener goes first, because clearing the model also clears the selection, and that
        // event must not reach eventBounced and navigate.
        tree.getSelectionModel().removeTreeSelectionListener(this);
        tree.setModel(null);

        // release the old tree
        if (rootNode != null)
            rootNode.clearRecursive();
        rootNode = null;

        collapseAction.setActionEnabled(false);

    }

    // ---------------------------------------------------------------------
    // NAVIGATION

    public void navigated(NavigationEvent ev) {

        // Passes true so the listener is detached while selecting. Otherwise the selection would
        // bounce back into browser.navigateTo for the node just navigated to.
        setSelectedNode(ev.getPrimary(), true);

    }

    // ---------------------------------------------------------------------
    // SELECTION EVENTS

    public void valueChanged(TreeSelectionEvent ev) {

        // bounce selection events so that only one is handled at a time;
        // the event itself is passed on to the callback
        selectionBouncer.bounce(ev, this, true);

    }

    public void eventBounced(Object ev) {

        // parse selection event from selection listener
        TreeSelectionEvent tse = (TreeSelectionEvent) ev;

        if (tse.getPath() != null) { // not a null event
            // The last path component is cast to FilteredTreeNode, and its getSelf() node becomes
            // the navigation target with this windowlet as the source.
            FilteredTreeNode node = (FilteredTreeNode) tse.getPath()
                    .getLastPathComponent();
            browser.navigateTo(new NavigationEvent(this, node.getSelf()));
        }

    }

    // ---------------------------------------------------------------------
    // SELECTION HANDLING

    public HiNode getSingleSelectedNode() {

        // Single selection mode means there is at most one path. The result is null when nothing
        // is selected or no model is set.
        TreePath path = tree.getSelectionPath();
        return (path == null ? null : ((FilteredTreeNode) path
                .getLastPathComponent()).getSelf());

    }

    @Override
    public HiSelection getHiSelection() {
        return SelectionSet.of(getSingleSelectedNode());
    }

    public void setSelectedNode(HiNode node) {
        // Keeps the selection listener attached, so this selection also triggers navigation
        // through eventBounced.
        setSelectedNode(node, false);
    }

    
    /**
     * With unscroll true, the windowlet stops listening during the change so the selection stays
     * local; with false, the new selection is handled like a user click. The node is found by
     * computing its path from its own tree's findLeaf() node and mapping that path onto rootNode.
     * A null result leaves the selection untouched.
     */
    public void setSelectedNode(HiNode node, boolean unscroll) {
        // nothing to do without a tree or a node (a navigation to a selection only), or when the
        // node is already selected
        if (rootNode == null || node == null || node == getSingleSelectedNode())
            return;

        // remove selection listener if necessary
        if (unscroll)
            tree.getSelectionModel().removeTreeSelectionListener(this);

        // resolve the node's path within the current tree
        TreePath path = rootNode
                .getPathTo(node.getPathTo(node.getTree().findLeaf()));

        if (path != null) {
            tree.setSelectionPath(path);
            // scrollPathToVisible also expands the path's ancestors before scrolling, so the
            // selected row is shown even under collapsed nodes.
            tree.scrollPathToVisible(path);
        }

        // add selection listener again
        if (unscroll)
            tree.getSelectionModel().addTreeSelectionListener(this);

    }

    /**
     * Toolbar action that resets the view while keeping the selected node; it stays disabled until
     * onChange first shows a tree.
     */
    private class CollapseAction extends BoundAction {

        CollapseAction() {

            super(browserContext.getUi().getActionFactory().createAction("Collapse to selection",
                    "collapseall.gif"));
            setActionEnabled(false);

        }

        @Override
        public void execute(Action ev) {

            // get and keep current selection (if chosen)
            ModelGraph set = getActiveSet();
            if (set == null)
                return; // if nothing chosen

            // Captured before the reset so it can be selected again afterwards. The listener is
            // detached for that, so restoring it fires no navigation.
            HiNode selected = getSingleSelectedNode();

            // refresh and reset
            onSelectionChange(set);
            refreshView(set);

            // try to return selection
            if (selected != null)
                setSelectedNode(selected, true);

        }

    }

    // --------------------------------------------------------------------------

    /**
     * JTree whose tooltip is the text of the node under the mouse, and which
     * shows a wait cursor while a node expands or collapses.
     */
    private class SelectionTree extends JTree {

        @Override
        public String getToolTipText(MouseEvent ev) {

            // Uses the outer tree field, which is this same instance. A point outside any row
            // gives a null path and so no tooltip.
            TreePath path = tree.getPathForLocation(ev.getX(), ev.getY());

            return path != null ? ((FilteredTreeNode) path
                    .getLastPathComponent()).getSelf().toString() : null;

        }

        public SelectionTree() {

            // Sets a wait cursor before any expand or collapse and restores the default cursor
            // once it completes. Neither listener vetoes the change.
            addTreeWillExpandListener(new TreeWillExpandListener() {

                public void treeWillExpand(TreeExpansionEvent e)
                        throws ExpandVetoException {

                    setCursor(new Cursor(Cursor.WAIT_CURSOR));

                }

                public void treeWillCollapse(TreeExpansionEvent e)
                        throws ExpandVetoException {

                    setCursor(new Cursor(Cursor.WAIT_CURSOR));

                }

            });

            addTreeExpansionListener(new TreeExpansionListener() {

                public void treeExpanded(TreeExpansionEvent event) {

                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

                }

                public void treeCollapsed(TreeExpansionEvent event) {

                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

                }

            });

        }

    }

    // ---------------------------------------------------------------------
    // NODE NAVIGATION

    @Override
    public NavigationEvent getStandardInitialEventFor(ModelGraph set) {

        // The initial navigation targets the graph's findLeaf() node, the same node onChange uses
        // as the tree's root, with the other event parts left null.
        return new NavigationEvent(browser, set.findLeaf(), null, null);

    }

    public NavigationEvent getEventToBroadcast(NavigationEvent current,
            NavigationEvent last) {

        return current;

    }

    public NavigationEvent getEventToPush(NavigationEvent current,
            NavigationEvent last) {

        // Nothing is pushed when there is no primary node or it equals last's primary. Example:
        // last primary X and current primary X gives null; current primary Y gives current.
        return (current == null || current.getPrimary() == null)
                || (last != null && last.getPrimary() == current.getPrimary()) ? null
                : current;

    }

    public boolean canGoUpFrom(NavigationEvent ev) {

        // Going up stops at a node that reports isCurrentRoot, and is never offered without a
        // primary node.
        return ev.getPrimary() != null && !ev.getPrimary().isCurrentRoot();

    }

    public void goUpFrom(NavigationEvent ev) {

        // Selects the parent with the listener attached, so the move up becomes a navigation of
        // its own.
        if (canGoUpFrom(ev))
            setSelectedNode(ev.getPrimary().getParent(), false);

    }

    public boolean canPerformExternal(NavigationEvent event) {

        // Only events whose primary node lies at or below its own tree's findLeaf() node are
        // accepted. Events without a node are refused.
        HiNode node = event.getPrimary();
        if (node == null)
            return false;

        // see if the node belongs to the current tree or not
        if (!node.isSelfOrDescendantOf(node.getTree().findLeaf()))
            return false;

        return true;

    }

}
