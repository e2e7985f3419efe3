package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A Relationship represents the connection between two groups of model
 * nodes. It combines one or more <code>NodeEdge</code>s and keeps a count, a
 * total weight (see <code>getTotalSize</code>) and the aggregate flags of the
 * edges added to it.
 */
public abstract class Relationship implements ItemGroup {

	// the relationship maintains:
	//
	// - a count of the number of 'edges' that contributed to it
	// - a cached total of the weight of these edges
	// - the aggregate flags arising from contributing edges
	// - a list of NodeEdges (detail only)
	// - the sets of endpoints involved (detail only)

	// whether the individual edges and endpoints are kept
	private final boolean detail;

	private int totalSize = 0;
	private int count = 0;
	private int rollupFlags = 0;

	private List edges = new ArrayList();
	private HashMap seenEdges = new HashMap();

	private Set[] endpointSets = new Set[] { new HashSet(), new HashSet() };
	private String[] labels = { null, null };

	public Relationship(boolean detail) {
		this.detail = detail;

		if (detail) {
			this.edges = new ArrayList();
			this.endpointSets = new Set[] { new HashSet(), new HashSet() };
		}
	}

	public abstract HiNode[] getEndpoints(byte end);

	public final boolean isEmpty() {
		return getEndpoints((byte) 0).length == 0 && getEndpoints((byte) 1).length == 0;
	}

	/**
	 * Is this a detail relationship?
	 */
	public final boolean isDetail() {
		return detail;
	}

	/**
	 * Gets the number of NodeEdges added to this Relationship.
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * Gets the total weight of all the edges that contributed to this
	 * Relationship.
	 */
	public final int getTotalSize() {
		return totalSize;
	}

	/**
	 * Gets the aggregate flags of all the edges added to this Relationship.
	 */
	public final int getRollupFlags() {
		return rollupFlags;
	}

	public final List getEdges() {
		return edges;
	}

	public final List getEdgeTargets() {
		if (edges == null) {
			return null;
		}

		final List l = new ArrayList(edges.size());

		for (final Iterator i = edges.iterator(); i.hasNext();) {
			final NodeEdge e = (NodeEdge) i.next();
			l.add(e.getEdge());
		}

		return l;
	}

	/**
	 * Returns the set of endpoints at the given end, or null if this is not a
	 * detail relationship.
	 */
	public final Set getEndpointSet(byte end) {
		// end must be 0 or 1, or the array index throws.
		return detail ? endpointSets[end] : null;
	}

	/**
	 * If this relationship is between two entity nodes, gets the graph edge
	 * that represents this relationship. Returns null if this relationship is
	 * between other kinds of elements. Note that the direction of the returned
	 * edge depends on the order of the endpoints.
	 */
	public final Edge getGraphEdge() {
		final EntityNode s1 = getEndpointEntity((byte) 0);

		if (s1 != null) {
			final EntityNode s2 = getEndpointEntity((byte) 1);

			if (s2 != null) {
				return s1.getGraphNode().edgeTo(s2.getGraphNode());
			}
		}

		return null;
	}

	/*
	 * Classifies the graph edge using the rules of the tree's metadata; 4 if
	 * there is no graph edge.
	 */
	public final int getRelationshipKind() {
		final Edge e = getGraphEdge();
		// A graph edge exists only when both ends have an endpoint, so getFirstContext is not null
		// here.
		return e == null ? 4 : getFirstContext().metadata.getRules().classify(e);
	}

	/** The weight of a relationship built in one direction: same as {@link #getTotalSize()}. */
	public final int getDirected() {
		return getTotalSize();
	}

	/** Same as {@link #getTotalSize()}. */
	public final int getTotal() {
		return getTotalSize();
	}

	/** Same as {@link #getEndpoints(byte)}. */
	public HiNode[] getEndNodes(byte end) {
		return getEndpoints(end);
	}

	/** Same as {@link #getEndpoints(byte)}. */
	public HiNode[] getNodes(byte end) {
		return getEndpoints(end);
	}

	/** Same as {@link #getEndpointSet(byte)}. */
	public Set getNodeSet(byte end) {
		return getEndpointSet(end);
	}

	/** The flags rolled up from all the edges added. */
	public final int getDefaultFlags() {
		return rollupFlags;
	}

	public final int getFlags() {
		final Edge e = getGraphEdge();
		return e == null ? 0 : e.getFlags();
	}

	// returns the single entity endpoint at the given end, or null
	private EntityNode getEndpointEntity(byte end) {
		final HiNode[] endpoints = getEndpoints(end);
		// This is null unless the end has exactly one endpoint and that endpoint reports flags.
		return endpoints.length != 1 || !endpoints[0].hasFlags() ? null : (EntityNode) endpoints[0];
	}

	/**
	 * Gets the <code>ModelGraph</code> of the first endpoint found, or null if
	 * there are no endpoints.
	 */
	public final ModelGraph getFirstContext() {
		for (byte end = 0; end < 2; end++) {
			final HiNode[] endpoints = getEndpoints(end);

			if (endpoints.length > 0) {
				return endpoints[0].getTree();
			}
		}

		return null;
	}

	/**
	 * The label for an endpoint.
	 */
	public abstract String getLabel(byte end);

	@Override
	public String toString() {
		// This produces, for example, "A --3--> B" for three counted edges.
		StringBuffer result = new StringBuffer();
		result.append(getLabel((byte) 0));
		result.append(" --").append(getCount()).append("--> ");
		result.append(getLabel((byte) 1));
		return result.toString();
	}

	// add a single edge; an edge already seen is ignored
	protected final void addEdge(final NodeEdge e) {
		addEdge(e, detail);
	}

	// gather controls whether the edge and its endpoints are kept
	private final void addEdge(final NodeEdge e, boolean gather) {
		// Duplicates are detected through NodeEdge's equals and hashCode. A repeated edge adds
		// nothing to the count, weight, flags or lists.
		if (seenEdges.get(e) == null) {
			// the edge has not been processed yet
			seenEdges.put(e, e);

			count++;
			// Two edges of weight 2 and 3 give a count of 2 and a total size of 5.
			totalSize += e.getEdge().getWeight();

			// pass whether edge is the same way round as relationship
			boolean sameWayRound = e.getEndpoint((byte) 0) == getEndpointEntity((byte) 0)
					&& e.getEndpoint((byte) 1) == getEndpointEntity((byte) 1);

			// When sameWayRound is false, the edge's own flags are not merged in, only the derived
			// pair bits.
			rollupFlags = EdgeRules.computeFlags(e.getEdge(), rollupFlags, sameWayRound);

			// keep the edge and its endpoints only when gathering
			if (gather) {
				edges.add(e);

				for (byte end = 0; end < 2; end++) {
					endpointSets[end].add(e.getEndpoint(end));
				}
			}
		}
	}

	/**
	 * Adds the specified edge to this relationship. When end is 0 the first
	 * node becomes the 0 endpoint of the edge, otherwise the two nodes are
	 * swapped.
	 */
	protected final void addEdge(final Edge edge, final HiNode eparent1, final HiNode eparent2, final byte end) {
		// With end 1, the call (edge, p, q, 1) records the NodeEdge as q to p.
		final HiNode e1 = end == 0 ? eparent1 : eparent2;
		final HiNode e2 = end == 0 ? eparent2 : eparent1;
		addEdge(new NodeEdge(e1, e2, edge));
	}

	/**
	 * Should be called after all edges have been added. For detail
	 * relationships the edge list and endpoint sets are trimmed and made
	 * unmodifiable.
	 */
	protected final void seal() {
		// After sealing, the list and sets are unmodifiable, so adding a gathered edge throws. A
		// second seal would fail the ArrayList cast.
		if (detail) {
			// trim excess capacity in array list
			((ArrayList) edges).trimToSize();
			edges = Collections.unmodifiableList(edges);

			endpointSets[0] = Collections.unmodifiableSet(endpointSets[0]);
			endpointSets[1] = Collections.unmodifiableSet(endpointSets[1]);
		}
	}

	/*
	 * Recalculates the weight, flags and count associated with this
	 * relationship from its kept edges. Only available for detail
	 * relationships.
	 */
	public final void recalcRollups() {
		if (detail) {
			totalSize = 0;
			count = 0;
			rollupFlags = 0;
			// seenEdges is cleared so the kept edges are not all skipped as already seen. They are
			// re-added with gather false so the sealed list is not appended to.
			seenEdges.clear();

			for (final Iterator i = edges.iterator(); i.hasNext();) {
				final NodeEdge e = (NodeEdge) i.next();
				addEdge(e, false);
			}
		} else {
			throw new UnsupportedOperationException("Relationship::recalcRollups is only available detail is true!");
		}
	}

	/**
	 * Gets the label text set for an endpoint, or null if none was set.
	 */
	public final String getLabelText(byte label) {
		// label must be 0 or 1.
		return labels[label];
	}

	/**
	 * Sets the label text for an endpoint.
	 */
	public final void setLabelText(byte label, String text) {
		labels[label] = text;
	}
}
