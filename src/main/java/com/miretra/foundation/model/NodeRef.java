/*
 * Records where a tree node sits as parallel arrays of names, types and states along its path
 * below the root, plus a joined qualified name, the node's type, its subtitle as path, and a root
 * flag. A ref is built either from a live HiNode, by walking parents up and reversing, or from a
 * JDOM element in the layout writeTo produces, so the two round-trip. resolve turns the ref back
 * into a node of a given ModelGraph by searching on the stored names and types. Equality and
 * hashing look only at the names and the root flag.
 */
package com.miretra.foundation.model;

import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * Persistent representation of a HiNode's location as the path of names and
 * types from the root to itself.
 */

public class NodeRef {
	public final String fqn;
	public final String type;
	public final String[] names;
	public final String[] types;
	public final String[] states;
	public final String path;
	public final boolean isRoot;

	/** The same as fqn, isRoot and fqn, under the names some callers use. */
	public final String key, displayName;
	public final boolean targetsRoot;

	/**
	 * The child named prefix + "-fqn" is expected to exist; each of its node children fills one
	 * slot of the three arrays, in document order.
	 */
	public NodeRef(final Element e, final String prefix) {

		final Element exml = e.getChild(prefix + "-fqn");

		names = new String[exml.getChildren("node").size()];
		types = new String[exml.getChildren("node").size()];
		states = new String[exml.getChildren("node").size()];
		final List nodes = exml.getChildren("node");
		Element node;

		for (int i = 0; i < nodes.size(); i++) {
			node = (Element) nodes.get(i);

			names[i] = node.getAttributeValue("name");
			types[i] = node.getAttributeValue("type");
			// A missing state attribute leaves the slot null, matching writeTo, which omits the
			// attribute for null states.
			if (node.getAttributeValue("state") != null)
				states[i] = node.getAttributeValue("state");
			else
				states[i] = null;
		}

		this.fqn = exml.getAttributeValue("fqn");
		this.type = exml.getAttributeValue("type");
		if (exml.getAttributeValue("path") != null)
			this.path = exml.getAttributeValue("path");
		else
			this.path = null;

		// Any isroot attribute marks the ref as root, whatever its value.
		if (exml.getAttributeValue("isroot") != null)
			this.isRoot = true;
		else
			this.isRoot = false;
		key = displayName = fqn;
		targetsRoot = isRoot;
	}

	/**
	 * The root ref has empty arrays, "root" as name and type, and an empty path.
	 */
	public NodeRef() {
		this.fqn = "root";
		this.type = "root";
		names = new String[0];
		types = new String[0];
		states = new String[0];
		this.path = "";
		isRoot = true;
		key = displayName = fqn;
		targetsRoot = isRoot;
	}

	/**
	 * Lightweight constructor, uses the separator of the node's tree metadata
	 * to qualify the name.
	 */
	public NodeRef(final HiNode node) {
		this(node, node.getTree().metadata.getSeparator());
	}

	public NodeRef(final HiNode node, final char separator) {
		this(node, separator, false, false);
	}

	public NodeRef(final HiNode node, final char separator, final boolean userobjects, final boolean noSibling) {
		final HiNode[] parents = buildPath(node, userobjects, noSibling);
		// parents[0] is the top of the path and is skipped, so the arrays are one shorter; for
		// root, a, b with separator '.', names are [a, b] and fqn is "a.b".
		names = new String[parents.length - 1];
		types = new String[parents.length - 1];
		states = new String[parents.length - 1];

		final StringBuffer nn = new StringBuffer();

		for (int i = 1; i < parents.length; i++) {
			final HiNode nextNode = parents[i];

			// With userobjects, a node without user data is named by its default name instead.
			if (userobjects) {
				if (nextNode.getUserData(true) != null)
					names[i - 1] = nextNode.getName(true);
				else
					names[i - 1] = nextNode.getDefaultName(true);
			} else
				names[i - 1] = nextNode.getName(true);

			types[i - 1] = nextNode.getTypeName();
			states[i - 1] = null;

			if (i > 1)
				nn.append(separator);
			nn.append(names[i - 1]);
		}

		// A root node yields no names, so its fqn falls back to its own path name.
		this.fqn = names.length == 0 ? node.getPathName(true) : nn.toString();
		this.type = node.getTypeName();
		this.path = node.getSubtitle();
		this.isRoot = node.isRoot();
		key = displayName = fqn;
		targetsRoot = isRoot;
	}

	private HiNode[] buildPath(final HiNode node, final boolean userobjects, final boolean noSibling) {
		if (node.isRoot())
			return new HiNode[] { node };
		else {

			// noSibling picks the effective parent for the first step; with userobjects, later
			// steps use it only when a parent has no user data.
			HiNode parent = noSibling ? node.getEffectiveParent() : node.getNavParent();
			final List l = new ArrayList();

			l.add(node);

			while (parent != null) {
				l.add(parent);
				if (userobjects) {
					if (parent.getUserData(true) == null)
						parent = parent.getEffectiveParent();
					else
						parent = parent.getNavParent();
				}
				else
					parent = parent.getNavParent();
			}

			final HiNode[] result = new HiNode[l.size()];

			// The list runs from the node upward; copying it backward puts the top first.
			for (int i = 0; i < l.size(); i++)
				result[i] = (HiNode) l.get(l.size() - (i + 1));

			return result;
		}
	}

	public NavigatableItem toNavigatableItem() {
		return new NavigatableItem(fqn, type, path, null);
	}

	/**
	 * Writes the layout the element constructor reads: state only when set, isroot only when true.
	 */
	public void writeTo(final String prefix, final Element e) {
		final Element exml = new Element(prefix + "-fqn");
		e.addContent(exml);

		for (int i = 0; i < names.length; i++) {
			final Element node = new Element("node");
			exml.addContent(node);

			node.setAttribute("name", names[i]);
			node.setAttribute("type", types[i]);
			if (states[i] != null)
				node.setAttribute("state", states[i]);
		}

		exml.setAttribute("fqn", fqn);
		exml.setAttribute("type", type);
		if (path != null)
			exml.setAttribute("path", path);
		if (isRoot)
			exml.setAttribute("isroot", "true");
	}

	/**
	 * Given a {@link ModelGraph} this will resolve itself to a
	 * {@link HiNode}.
	 * 
	 * @param tree
	 *            containing graph to search in.
	 * @return HiNode from graph, or null.
	 */
	/** Same as {@link #writeTo(String, Element)}. */
	public void save(final String prefix, final Element e) {
		writeTo(prefix, e);
	}

	/** Same as {@link #writeTo(String, Element)}. */
	public void write(final String prefix, final Element e) {
		writeTo(prefix, e);
	}

	/** Same as {@link #toNavigatableItem()}. */
	public NavigatableItem getNavigatable() {
		return toNavigatableItem();
	}

	/** Same as {@link #toNavigatableItem()}. */
	public NavigatableItem getItem() {
		return toNavigatableItem();
	}

	/**
	 * Root refs map straight to the tree's root; others are searched by names and types, bounded
	 * by maxIterations.
	 */
	public HiNode resolve(final ModelGraph tree, final int maxIterations, final boolean noSibling) {
		return isRoot ? tree.getRootNode() : tree.findNode(names, null, types, maxIterations, noSibling);
	}

	@Override
	public boolean equals(final Object o) {
		// fqn, types and path do not count; if either names array is null the refs are unequal.
		if (o instanceof NodeRef) {
			boolean same = false;
			if (this.names != null && ((NodeRef) o).names != null)
				same = Arrays.equals(this.names, ((NodeRef) o).names);
				if (same)
					same = this.isRoot==((NodeRef) o).isRoot;
			return same;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// Built from the same fields equals compares, so equal refs hash alike.
		return Arrays.hashCode(names) * 31 + (isRoot ? 1 : 0);
	}

	@Override
	public String toString() {
		return fqn + " [" + type + "]";
	}
}
