package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.util.Attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class that keeps track of, and constructs, tree nodes as required in
 * perspective views.
 * 
 */
public class TreeNodeMap {

	private final ModelTreeNode root;

	private final Map nodes = new HashMap();

	private final NodeFilter filter;

	/**
	 * The root is always mapped, even if it fails the filter.
	 */
	public TreeNodeMap(HiNode rootObject, Attributes attributes, NodeFilter filter) {
		// createNode is overridable and runs here before filter is assigned, so an override must
		// not read the filter.
		root = createNode(rootObject);
		this.filter = filter;
		nodes.put(rootObject, root);
		root.attributes = attributes;
	}

	/**
	 * Override this to create subclasses.
	 */
	protected ModelTreeNode createNode(HiNode node) {
		return new ModelTreeNode(node);
	}

	/**
	 * Retrieve a tree node from the map. If the model node is not part of the
	 * map, <code>null</code> is returned.
	 * 
	 * @param node
	 *            The model node
	 * @return The tree node from the map
	 */
	public final ModelTreeNode findNode(HiNode node) {
		return (ModelTreeNode) nodes.get(node);
	}

	/**
	 * Retrieve a tree node from the map. A tree node is created if necessary
	 * and if the model node lies below the root.
	 * 
	 * @param node
	 *            The model node
	 * @return The tree node from the map
	 */
	public final ModelTreeNode getOrCreateNode(HiNode node) {

		ModelTreeNode ret = this.findNode(node);

		// Returns null for nodes outside the root's subtree. Parents are created recursively
		// upward until a mapped ancestor, at worst the root, is reached.
		if (ret == null && node.isDescendantOf(root.getModelNode())) {

			ret = createNode(node);
			// The node is stored before its parent is resolved; the recursion climbs only to
			// ancestors, so it cannot find this entry again.
			nodes.put(node, ret);

			ModelTreeNode parent;

			// Nodes the filter accepts are attached directly under the root, flattening the
			// hierarchy between them.
			if (filter != null && filter.accept(node))
				parent = root;
			else
				parent = getOrCreateNode(node.getParent());

			parent.addChild(ret);
		}

		return ret;
	}

	/**
	 * Removes an object from the map.
	 * 
	 * @param o
	 *            Model node
	 */
	final void forgetNode(HiNode o) {
		nodes.remove(o);
	}

	/**
	 * Remove the specified tree node from the map
	 */
	public final void removeLeafNode(ModelTreeNode treeNode) {

		// Only childless, non-root nodes may be removed; anything else throws.
		if (treeNode.getParent() == null)
			throw new IllegalArgumentException("Can't remove root node!");

		if (treeNode.getChildCount() != 0)
			throw new IllegalArgumentException("Sorry, currently only possible to remove lead nodes");

		treeNode.getParentNode().removeChild(treeNode);
		nodes.remove(treeNode.getModelNode());
	}

	/**
     * Remove the specified node from the display. The map forgets about
     * this node.
	 */
	public final void detachNode(ModelTreeNode treeNode) {
		// Detaching a parentless node, such as the root, does nothing and leaves it mapped.
		if (treeNode.getParentNode() == null)
			return;
		treeNode.getParentNode().removeChild(treeNode);
		nodes.remove(treeNode.getModelNode());
	}

	/**
	 * Every element must be a HiNode; elements outside the root are skipped silently.
	 */
	public final void addAll(Collection c) {
		for (Iterator it = c.iterator(); it.hasNext();)
			getOrCreateNode((HiNode) it.next());
	}

	public final ModelTreeNode getRoot() {
		return root;
	}

}
