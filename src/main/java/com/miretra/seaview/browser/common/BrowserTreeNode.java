/*
 * Wraps a HiNode as a Swing TreeNode whose child list is managed by hand. Children are attached
 * with addChild and detached with removeChild. Both reset the cached leaf count on the node and on
 * every ancestor, so getLeafCount recomputes it when next asked. The first forced child count on a
 * non-empty node sorts its children once, using the nearest KeySorter found by walking up the
 * parent chain.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeHolder;
import com.miretra.foundation.tree.TreeItem;
import com.miretra.util.KeySorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class BrowserTreeNode implements TreeNode, NodeHolder {

	private HiNode element;

	private List children;
	private BrowserTreeNode parentNode;
	/**
	 * Package-visible; setting it here or on an ancestor controls child order, and a node that
	 * sorts stores the sorter it found.
	 */
	KeySorter sorter;
	private boolean childrenLoaded;

    /**
     * -1 means not yet computed, or invalidated by an add or remove somewhere below.
     */
    private int leafCount = -1;

	public BrowserTreeNode(HiNode element) {
		this.element = element;
		this.children = new ArrayList();
	}

	public final Enumeration children() {
		// Enumerating children is not supported, so callers must go through getChildAt and
		// getChildCount.
		throw new UnsupportedOperationException();
	}

	public final boolean getAllowsChildren() {
		return true;
	}

	public final TreeNode getChildAt(int i) {
		return (TreeNode) getChild(i);
	}

	public final int getChildCount() {
		return countChildren(true);
	}

	public final int countChildren(boolean force) {
		// Sorting happens at most once per node, because childrenLoaded stays true afterwards and
		// later additions keep insertion order. An empty list does not set the flag, so the sort
		// is tried again once children exist.
		if (force && !childrenLoaded && children.size()>0) {
			childrenLoaded = true;
			sorter=findSorter();
			if (sorter!=null)
				children = sorter.sort(children);
		}
		return children.size();
	}

	private KeySorter findSorter() {
		if (sorter!=null)
				return sorter;
		
		if (parentNode != null)
			return parentNode.findSorter();
		
		return null;
	}

	public final int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	public final int getLevel() {
		return parentNode == null ? 0 : parentNode.getLevel() + 1;
	}

	public final TreeNode getParent() {
		return parentNode;
	}

	public final boolean isLeaf() {
		return children.size() == 0;
	}

	final void removeChild(BrowserTreeNode node) {
		if (children.remove(node)) {
			// invalidate cached leaf count for this and all parents...
			BrowserTreeNode n = this;
			while (n != null) {
                n.leafCount = -1;
				n = n.getParentNode();
			}

		}
	}

	public final void dispose() {
		element = null;
		// The copy lets the live list be cleared first; each former child that is a TreeItem is
		// then cleared recursively.
		List originalChildren=new ArrayList(children);
		children.clear();
		
		for (int i=0; i<originalChildren.size(); i++) {
			Object c=originalChildren.get(i);
			if (c instanceof TreeItem) 
				((TreeItem) c).clearRecursive();
		}
	}

	final void addChild(BrowserTreeNode child) {
		child.parentNode = this;
		children.add(child);
		// invalidate cached leaf count for this and all parents...
		for (BrowserTreeNode n = this; n != null; n = n.getParentNode())
			n.leafCount = -1;
	}

	public String toString() {
		return getSelf().getName(false);
	}

	/** The same as getSelf. */
	public HiNode getNode() {
		return getSelf();
	}

	public HiNode getSelf() {
		return element;
	}

	public BrowserTreeNode getParentNode() {
		return parentNode;
	}

	public BrowserTreeNode getChild(int index) {
		return (BrowserTreeNode) children.get(index);
	}

	public int getLeafCount() {
		if (leafCount == -1)
			computeLeafCount();

		return leafCount;
	}

	public void computeLeafCount() {
		if (isLeaf())
			leafCount = 1;
		else {
			leafCount = 0;
			// getChildCount forces the one-time sort, so counts are taken after ordering. Each
			// level recomputes its children: a node with two leaf children and one child holding
			// three leaves gets 2 + 3 = 5.
			for (int i = 0; i < getChildCount(); i++) {
				getChild(i).computeLeafCount();
				leafCount += getChild(i).leafCount;
			}
		}
	}

}
