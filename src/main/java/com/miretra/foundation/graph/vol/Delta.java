/*
 * Collects the result of one Graph.computeDelta pass: nodes and edges are filed into lists indexed
 * by their state value, counters record surviving elements, and two timestamps bracket the pass.
 * The graph fills it through addNode, addEdge and the package-private counters, then calls seal,
 * which freezes the lists and stops the clock. After that it serves as a read-only report through
 * counts, lists and text dumps.
 */
package com.miretra.foundation.graph.vol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A <i>change set </i> object describing the modifications found by
 * {@link Graph#computeDelta()}.
 */
public class Delta {

	/**
	 * These values match GraphElement.STATE_ADDED, STATE_REMOVED and STATE_CHANGED, so either set
	 * of constants can be passed as the state index to the getters.
	 */
	public static final int ADDED = 0;
	public static final int REMOVED = 1;
	public static final int CHANGED = 2;

	/**
	 * Indexed by element state: slot 0 is added, 1 removed and 2 changed. There is no slot for
	 * STATE_UNCHANGED (3), so unchanged nodes must not be added; computeDelta filters them out
	 * before calling addNode.
	 */
	private final List[] nodesByState = { new ArrayList(), new ArrayList(), new ArrayList() };
	/**
	 * Edge lists exist only for states 0 (added) and 1 (removed); any other state index is out of
	 * range here.
	 */
	private final List[] edgesByState = { new ArrayList(), new ArrayList() };

	/**
	 * Filled directly by Graph.computeDelta; it counts every node or edge that is still alive or
	 * benchmarked, including ones also listed as added or changed.
	 */
	int unchangedNodeCount;
	int unchangedEdgeCount;

	/**
	 * Starts when the Delta is constructed unless setStartTime overrides it; endTime stays 0 until
	 * seal, so getDuration is only meaningful after sealing.
	 */
	private long startTime = System.currentTimeMillis();
	private long endTime;

	public Delta(Graph owner) {

	}

	public void addNode(Node n) {
		// The node's current state is the list index, e.g. a node in state 1 lands in the removed
		// list.
		nodesByState[n.getState()].add(n);
	}

	public void addEdge(Edge e) {
		edgesByState[e.getState()].add(e);
	}

	/**
	 * Must be the last mutation: once the lists are wrapped unmodifiable, addNode and addEdge
	 * throw UnsupportedOperationException.
	 */
	void seal() {
		endTime = System.currentTimeMillis();

		for (int i = 0; i < nodesByState.length; i++)
			nodesByState[i] = Collections.unmodifiableList(nodesByState[i]);

		for (int i = 0; i < edgesByState.length; i++)
			edgesByState[i] = Collections.unmodifiableList(edgesByState[i]);
	}

	public int countNodes(int state) {
		return nodesByState[state].size();
	}

	public Node getNode(int state, int index) {
		return (Node) nodesByState[state].get(index);
	}

	public List getNodes(int state) {
		// After seal the returned list is the unmodifiable view and rejects changes.
		return nodesByState[state];
	}

	public int countEdges(int state) {
		return edgesByState[state].size();
	}

	public Edge getEdge(int state, int index) {
		return (Edge) edgesByState[state].get(index);
	}

	public List getEdges(int state) {
		return edgesByState[state];
	}

	public int getUnchangedNodeCount() {
		return unchangedNodeCount;
	}

	public int getUnchangedEdgeCount() {
		return unchangedEdgeCount;
	}

	/**
	 * Example: a start at 1000 ms and a seal at 1250 ms give 250.
	 */
	public long getDuration() {
		return endTime - startTime;
	}

	/**
	 * Summarises counts only; changed edges have no list and are not reported.
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("[Delta: ");
		out.append("nodesAdded=").append(countNodes(GraphElement.STATE_ADDED));
		out.append("; nodesRemoved=").append(countNodes(GraphElement.STATE_REMOVED));
		out.append("; nodesChanged=").append(countNodes(GraphElement.STATE_CHANGED));
		out.append("; edgesAdded=").append(countEdges(GraphElement.STATE_ADDED));
		out.append("; edgesRemoved=").append(countEdges(GraphElement.STATE_REMOVED));
		out.append("]");
		return out.toString();
	}

	/**
	 * Appends the summary line, then one indented line per element (its toString) for each
	 * non-empty group, in the order added, removed and changed nodes, then added and removed
	 * edges.
	 */
	public String describeChanges() {
		StringBuffer out = new StringBuffer();
		out.append(toString()).append("\n");

		List nodes = getNodes(GraphElement.STATE_ADDED);
		if (nodes.size() > 0) {
			out.append("Added Nodes ...\n");

			Iterator i = nodes.iterator();
			while (i.hasNext())
				out.append("    ").append(i.next()).append("\n");
		}

		nodes = getNodes(GraphElement.STATE_REMOVED);
		if (nodes.size() > 0) {
			out.append("Removed Nodes ...\n");

			Iterator i = nodes.iterator();
			while (i.hasNext())
				out.append("    ").append(i.next()).append("\n");
		}

		nodes = getNodes(GraphElement.STATE_CHANGED);
		if (nodes.size() > 0) {
			out.append("Changed Nodes ...\n");

			Iterator i = nodes.iterator();
			while (i.hasNext())
				out.append("    ").append(i.next()).append("\n");
		}

		List edges = getEdges(GraphElement.STATE_ADDED);
		if (edges.size() > 0) {
			out.append("Added Edges ...\n");

			Iterator i = edges.iterator();
			while (i.hasNext())
				out.append("    ").append(i.next()).append("\n");
		}

		edges = getEdges(GraphElement.STATE_REMOVED);
		if (edges.size() > 0) {
			out.append("Removed Edges ...\n");

			Iterator i = edges.iterator();
			while (i.hasNext())
				out.append("    ").append(i.next()).append("\n");
		}

		return out.toString();
	}

	/**
	 * Overrides the construction-time start, so getDuration measures from the given millisecond
	 * instead.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
