package com.miretra.foundation.model;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.foundation.xbase.ElementProvider;
import com.miretra.foundation.xbase.NamedElement;

/**
 * A <code>HiNode</code> representing a model element.
 */
public abstract class EntityNode extends HiNode implements ElementProvider {

	// the graph node whose payload is this node's element
	protected Node graphNode;

	public EntityNode(Node graphNode) {
		this.graphNode = graphNode;
	}

	@Override
	public final boolean hasFlags() {
		return true;
	}

	@Override
	public Object getKey() {
		// graphNode is null after onReset, so this and every element accessor then throw
		// NullPointerException.
		return graphNode.getKey();
	}

	@Override
	public int getOwnWeight() {
		return 1;
	}

	@Override
	protected void onReset() {
		// just trash the pointer to the graph node
		graphNode = null;
	}

	@Override
	public boolean isCounted() {
		return false;
	}

	public boolean isContainer() {
		return false;
	}

	public final Node getGraphNode() {
		return graphNode;
	}

	/**
	 * The payload must be an AbstractElement, or the cast fails. getPayload instead returns null for a
	 * payload that is not a NamedElement.
	 */
	public final AbstractElement getElement() {
		return (AbstractElement) getGraphNode().payload;
	}

	public final NamedElement getPayload() {
		return graphNode.payload instanceof NamedElement ? (NamedElement) graphNode.payload : null;
	}

	// convenience methods

	public final boolean isHidden() {
		return getElement().isNew();
	}

	public final boolean isModified() {
		return getElement().isModified();
	}

	public final boolean isNamed() {
		return getElement().isHighlighted();
	}

	public final boolean isPublic() {
		return getElement().isGhost();
	}

	public final boolean isStatic() {
		return getElement().isEnabled();
	}

	@Override
	public final boolean isShownInTree() {
		return false;
	}

	private final NamedElement getNamedPayload() {
		final NamedElement named = getPayload();
		return named != null && named.hasCustomName() ? named : null;
	}

	/**
	 * The recursion assumes a parent whose hasFlags() is true is an EntityNode, and casts it. It
	 * stops at the first parent that reports no flags, or at the top.
	 */
	private final NamedElement findNamedAncestorPayload() {

		// we return the first payload that has a customised name
		final NamedElement named = getNamedPayload();
		if (named != null)
			return named;

		// bubble up the tree to the next named node, or until we hit the top
		return getParent() == null || !getParent().hasFlags() ? null : ((EntityNode) getParent()).findNamedAncestorPayload();
	}

	/**
	 * If custom name then its actual name, else null, i.e we only want to
	 * return directly named eleemnts
	 */
	private final String getQualifiedName() {
		final NamedElement named = getNamedPayload();
		return named == null ? null : named.getName();
	}

	/*
	 * the flag is ignored; returns the part of the custom name after the last
	 * separator, or null if this node is not custom named
	 */
	protected final String getShortName(final boolean ignored, final char separator) {
		final String name = getQualifiedName();
		if (name != null) {
			// With separator '.', "p.q.R" gives "R". A name without the separator is returned
			// whole.
			final int i = name.lastIndexOf(separator);
			return i == -1 ? name : name.substring(i + 1);
		} else {
			return null;
		}
	}

	public final String getFullName(final boolean ignored) {
		// if we are custom named then just return our custom name
		final NamedElement named = getNamedPayload();
		// A node's own custom name wins outright, and no ancestor prefix is applied to it.
		if (named != null) {
			return named.getName();
		}

		String shortName = getShortName(ignored);

		// does one of our ancestors have a custom name? If so, its default
		// name prefix is replaced by its custom name
		final NamedElement ancestor = findNamedAncestorPayload();
		if (ancestor != null) {
			final String anc = ancestor.getDefaultName();
			// This is a plain prefix match. With ancestor default name "a.b", custom name "X" and
			// short name "a.b.c", the result is "X.c".
			if (shortName.startsWith(anc)) {
				shortName = ancestor.getName() + shortName.substring(anc.length());
			}
		}
		return shortName;
	}

	/** Same as {@link HiNode#joinNames(boolean, HiNode[])}: the names of the path joined. */
	protected final String buildPath(final boolean qualified, final HiNode[] path) {
		return joinNames(qualified, path);
	}

	/** The element's kind and unrenamed name, e.g. "class:a.b.C"; it names the element across renames. */
	public String getSignature(final boolean qualified) {
		return getTypeName() + ":" + getDefaultName(qualified);
	}

	/** The tag state kept on the graph node (its view state). */
	public Taggable getAttributes() {
		final com.miretra.foundation.state.NodeState state = (com.miretra.foundation.state.NodeState) graphNode.userObject;
		return tagged -> state.setTagged(tagged);
	}

	/** The type inferred for this entity: none, as the model infers no types (a member's class only holds it). */
	public final HiNode getInferredType() {
		return null;
	}

	public final boolean hasInferredType() {
		return false;
	}

	/** The model this entity belongs to. */
	public final ModelGraph getContainer() {
		return getTree();
	}

	/** The graph node that dependencies of this entity start and end at. */
	public final Node getPort() {
		return graphNode;
	}

	/** Whether this entity already uses the other one. */
	public final boolean dependsOn(final EntityNode other) {
		return graphNode.edgeTo(other.graphNode) != null;
	}
}
