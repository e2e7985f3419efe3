/*
 * Shows the current scope node as a label beside a button that opens a popup tree for picking
 * another scope. The tree is built lazily on the first click, rooted at the view's leaf, with
 * ScopeRootNode so that every level is filtered by this panel's accept. Picking an entry hides the
 * popup and calls setScope, which re-renders the label and notifies ChangeListeners only when the
 * node actually changes. Loading a view sets the scope to its leaf and enables the button;
 * unloading clears the scope and tree and disables the button.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiViewListener;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.widgets.TreeCellRenderer;
import com.miretra.widgets.buttons.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ScopePanel extends JPanel implements HiViewListener, NodeFilter, ActionListener, TreeSelectionListener {

    protected final Browser context;

    private final JLabel valueLabel;

    private final ToolbarButton scopeSelector;

    private final JTree tree;

    /**
     * Renders the chosen scope into valueLabel; the tree has its own renderer instance.
     */
    private final NodeLabelRenderer renderer;

    private final JPopupMenu popup;

    /**
     * ChangeListeners, notified in registration order on each scope change.
     */
    private final List listeners = new ArrayList();

    private HiNode scope;

	/**
	 * Built on the first button press and dropped on unload, so each newly loaded view gets a
	 * fresh tree.
	 */
	private FilteredTreeNode rootNode = null;

	private NodeFilter filter;

    public ScopePanel(final Browser context) {
        this(context, "Scope:");
    }

    public ScopePanel(final Browser context, final String label) {

        this.context = context;

        valueLabel = new JLabel();
        scopeSelector = new ToolbarButton(label);
        scopeSelector.addClickListener(this);

        tree = new JTree();
        // The tree has no model until the first click builds one.
        tree.setModel(null);
        tree.setCellRenderer(new TreeCellRenderer(new NodeLabelRenderer(context.getHost(), false, false)));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        final JScrollPane scroller = new JScrollPane(tree);
        scroller.setPreferredSize(new Dimension(250, 350));
        popup = new JPopupMenu();
        popup.add(scroller);

        setLayout(new BorderLayout());
        add(scopeSelector, BorderLayout.WEST);
        add(valueLabel, BorderLayout.CENTER);

        this.renderer = new NodeLabelRenderer(context.getHost(), true, false);
        // Starts in the unloaded state: no scope, an inactive selector and an empty tree.
        onHiViewUnloaded(null);
    }

    public HiNode getScope() {
        return scope;
    }

    public void setScope(final HiNode node) {

        // Nodes are compared by identity, so setting the same node again fires no event.
        if (scope != node) {
            scope = node;
            renderer.render(valueLabel, scope, false);
            final ChangeEvent e = new ChangeEvent(this);
            for (int i = 0; i < listeners.size(); i++)
                ((ChangeListener) listeners.get(i)).stateChanged(e);
        }
    }

    public void addScopeListener(final ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeScopeListener(final ChangeListener listener) {
        listeners.remove(listener);
    }

    /* == HiViewListener implementation ========================================= */

    public void onHiViewLoaded(final ModelGraph view) {
        setScope(view.findLeaf());
        scopeSelector.setActive(true);
    }

    public void onHiViewUnloaded(final ModelGraph view) {
        setScope(null);
        scopeSelector.setActive(false);
        rootNode = null;
		tree.setModel(null);
    }

    public void onHiViewRefreshed(ModelGraph view, ViewChange options) {
        // in case the label of the scope has changed
        renderer.render(valueLabel, scope, false);
    }

    public void onHiViewChanged(ModelGraph view, ViewChange options) {
        onHiViewRefreshed(view, options);
    }

    public final void onHiViewOpened(ModelGraph view) {
        onHiViewLoaded(view);
    }

    public void onHiViewClosed(ModelGraph view) {
    }

    /** The same as onHiViewLoaded. */
    public void load(ModelGraph view) {
        onHiViewLoaded(view);
    }

    /** The same as onHiViewUnloaded. */
    public void unload(ModelGraph view) {
        onHiViewUnloaded(view);
    }

    /** Shows the scope's label again after the view changed. */
    public void update(ModelGraph view, com.miretra.seaview.browser.BrowserEvent event) {
        onHiViewRefreshed(view, null);
    }

    public boolean accept(HiNode node) {
		// With a filter set, a node appears in the tree only when that filter rejects it. Without
		// a filter, only nodes with at least one child appear, so leaves are hidden.
		return filter != null ? !filter.accept(node) : node.getChildList().size()>0;
	}

    /* == action listener ========================================== */

    public void actionPerformed(final ActionEvent e) {

		if (rootNode == null) {
			rootNode = new ScopeRootNode(null, context.getHiView().findLeaf());
			tree.setModel(new DefaultTreeModel(rootNode));
		}

        // Maps the scope's own path onto the filtered tree so the current scope is preselected.
        TreePath path = rootNode.getPathTo(scope.getPathTo(scope.getTree().findLeaf()));
        // The listener is detached during this programmatic selection. Otherwise valueChanged
        // would fire, hide the popup and reset the scope before the popup is even shown.
        tree.removeTreeSelectionListener(this);
        tree.setSelectionPath(path);
        tree.addTreeSelectionListener(this);

        // Opens one pixel below the panel's bottom edge.
        popup.show(this, 1, this.getHeight() + 1);
    }

    /* == treeselectionlistener ==================================== */

    public void valueChanged(final TreeSelectionEvent e) {

        popup.setVisible(false);

        final TreePath path = tree.getSelectionPath();
        if (path != null) {
            // Every node in this tree is a FilteredTreeNode, so the cast holds.
            setScope(((FilteredTreeNode) path.getLastPathComponent()).getSelf());
        }
    }

	public NodeFilter getFilter() {
		return filter;
	}

	public void setFilter(NodeFilter filter) {
		this.filter = filter;
	}

	private class ScopeRootNode extends FilteredTreeNode {

		ScopeRootNode(FilteredTreeNode parentNode, HiNode node) {
			// Passing the panel as the filter lets its accept decide which children appear at this
			// level.
			super(parentNode, node, ScopePanel.this, false);
		}

		@Override
		protected FilteredTreeNode createChildNode(FilteredTreeNode parent, HiNode node) {
			// Returning another ScopeRootNode keeps the panel's filter on every deeper level; the
			// base class would fall back to its own filter.
			return new ScopeRootNode(parent, node);
		}
	}
}
