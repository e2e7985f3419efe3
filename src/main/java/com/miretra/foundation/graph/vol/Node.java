/*
 * A graph node that owns its outgoing edges, keyed by target node key, and counts how many live
 * incoming edges point at it. updateEdges reconciles those edges with the keys from getTargetKeys:
 * it marks edges added, unchanged or removed, creates target nodes through the owning Graph, and
 * adjusts the targets' reference counts. Graph.computeDelta later reads these states. The id field
 * is set only while the owning graph saves or loads, so edges can name their endpoints in XML.
 */
package com.miretra.foundation.graph.vol;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlWriter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class Node extends GraphElement implements VolNode {

	protected final Graph owner;
	/**
	 * Maps each target node key to its outgoing edge, so there is at most one edge per target.
	 */
	private final Map edges = new HashMap();
	/**
	 * The number of live edges from other nodes that point here; it rises when an edge becomes
	 * alive and falls when a live edge is removed.
	 */
	private int refCount = 0;

	/**
	 * Set by saveAttributes or the loading constructor and reset to null by Graph after save and
	 * load; package-private so Graph can clear it.
	 */
	Long id = null;

	public Node(Graph owner) {
		this.owner = owner;
	}

	public Node(Graph owner, PropertyMap props) {
		super(props);
		this.owner = owner;

		// The id and reference count come back from the id and rc attributes written by
		// saveAttributes.
		id = new Long(props.getProperty("id"));
		refCount = new Integer(props.getProperty("rc")).intValue();
	}

	public String getTagName() {
		return "node";
	}

	public void saveAttributes(XmlWriter out) {
		// Each save draws a fresh id from the shared counter; e.g. the third node written gets id
		// 3.
		id = Graph.nextId();
		out.attribute("id", id.toString());

		out.attribute("rc", new Integer(refCount).toString());
	}

	public int saveEdges(XmlWriter out) {
		int edgeCount = 0;

		Iterator cursor = edgeIterator();
		while (cursor.hasNext()) {
			((Edge) cursor.next()).saveElement(out);
			edgeCount++;
		}

		return edgeCount;
	}

	public abstract Object getKey();

	public abstract Set getTargetKeys();

	public abstract String getLabel();

	public final Long getId() {
		if (id == null)
			throw new IllegalStateException("id cannot be null");

		return id;
	}

	public final Edge addEdgeTo(Node n) {
		return putEdge(n, owner.createEdge(this, n));
	}

	public final Edge addEdgeTo(Node n, PropertyMap props) {
		return putEdge(n, owner.createEdge(this, n, props));
	}

	private Edge putEdge(Node n, Edge e) {
		// A second edge to the same target key is rejected with IllegalStateException.
		if (edges.put(n.getKey(), e) != null)
			throw new IllegalStateException();

		return e;
	}

	public final Iterator edgeIterator() {
		return edges.values().iterator();
	}

	public final Edge getEdge(Node n) {
		return (Edge) edges.get(n.getKey());
	}

	public final int getRefCount() {
		return refCount;
	}

	public String toString() {
		return String.valueOf(getKey());
	}

	public String describe() {
		return toString() + " [" + refCount + "]";
	}

	/**
	 * Reconciles the existing edges with the current target keys, creating
	 * missing target nodes and adjusting their reference counts.
	 */
	public final void updateEdges() {
		// An unchanged node keeps its edges as they are. A removed node is marked dead and treats
		// its target set as empty, so every edge below becomes removed.
		final int state = getState();

		if (state == STATE_UNCHANGED)
			return;

		setAlive(state != STATE_REMOVED);

		Set oldTargetKeys = state == GraphElement.STATE_REMOVED ? Collections.EMPTY_SET
				: getTargetKeys();

		Iterator cursor = edges.entrySet().iterator();
		while (cursor.hasNext()) {
			Map.Entry entry = (Map.Entry) cursor.next();

			Object k = entry.getKey();
			Edge e = (Edge) entry.getValue();

			// Example: with edges to A and B and target keys {B, C}, the A edge is marked removed
			// and A's count drops. The live B edge is marked unchanged, and C stays in the set for
			// the loop below to create.
			if (oldTargetKeys.contains(k)) {
				if (!e.isAlive()) {
					e.setState(GraphElement.STATE_ADDED);
					e.setAlive(true);

					Node target = owner.getNode(k);
					if (target != null)
						target.refCount++;
					else
						HeadwayLogger
								.info("Warning: Internal logic error on added edge "
										+ e);
				} else {
					e.setState(GraphElement.STATE_UNCHANGED);
					e.setAlive(true);
				}

				// Removing matched keys leaves only new targets in the set, which requires
				// getTargetKeys to return a set that supports remove.
				oldTargetKeys.remove(k);
			} else {
				boolean wasAlive = e.isAlive();
				e.setState(STATE_REMOVED);
				e.setAlive(false);

				Node target = owner.getNode(k);
				// Only an edge that was alive added to the target's count, so only such an edge
				// may lower it, and never below zero.
				if (wasAlive && target != null && target.refCount > 0) {
					target.refCount--;

					if (target.refCount < 0)
						throw new IllegalStateException("refcount cannot be null");

				} else if (wasAlive)
					HeadwayLogger
							.info("Warning: Internal logic error on removed edge "
									+ e);

			}
		}

		Iterator i = oldTargetKeys.iterator();
		while (i.hasNext()) {
			Object k = i.next();
			// A reference comparison skips a target key identical to this node's own key, so no
			// edge to itself is created.
			if (k == this.getKey())
				continue;

			Node target = owner.getNode(k);
			if (target == null) {
				// createNode may decline a key by returning null; that key is then skipped.
				target = owner.createNode(k);
				if (target == null)
					continue;

				owner.addNode(target);
			}
			Edge e = addEdgeTo(target);
			e.setState(GraphElement.STATE_ADDED);
			e.setAlive(true);

			target.setAlive(true);
			target.refCount++;
		}

	}

	/**
	 * Called by Graph on every node, marking the node and all its outgoing edges.
	 */
	final void propagateBenchmark(boolean flag) {
		setBenchmark(flag);

		Iterator ecursor = edgeIterator();
		while (ecursor.hasNext())
			((Edge) ecursor.next()).setBenchmark(flag);
	}

	protected final void setStateAll(int state) {
		setState(state);

		Iterator ecursor = edgeIterator();
		while (ecursor.hasNext())
			((Edge) ecursor.next()).setState(state);
	}

	/**
	 * Only added and removed cascade to the edges; a changed or unchanged node leaves edge states
	 * alone, unlike setStateAll, which cascades any state.
	 */
	public void setState(int state) {
		super.setState(state);

		if (state == GraphElement.STATE_REMOVED || state == GraphElement.STATE_ADDED) {
			Iterator ecursor = edgeIterator();
			while (ecursor.hasNext())
				((Edge) ecursor.next()).setState(state);
		}
	}
}
