/*
 * Holds nodes keyed by their key and coordinates three jobs across them: XML save and load,
 * benchmark marking through the root, and computing a Delta of changes. Saving writes all nodes
 * and then all edges, using temporary ids from a static counter that the edges reference. Loading
 * rebuilds an id-to-node map as elements arrive and discards it at the closing root tag.
 * computeDelta walks the nodes and their edges, files those not unchanged into a Delta, and
 * removes dead elements from the graph.
 */
package com.miretra.foundation.graph.vol;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlHandler;
import com.miretra.util.xml.XmlSerializable;
import com.miretra.util.xml.XmlWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Graph implements XmlHandler, XmlSerializable {

	/**
	 * Keyed by Node.getKey(); addNode rejects a second node with the same key.
	 */
	private final Map nodes = new HashMap();
	private Object root;

	/**
	 * Maps each saved id to its node between the opening and closing root tags, so loadEdge can
	 * resolve endpoints; it is null outside loading.
	 */
	private HashMap loadedNodes; // populated and garbaged during loading

	public final void clear() {
		nodes.clear();
		root = null;
	}

	public final int countNodes() {
		return nodes.size();
	}

	/**
	 * Counts nodes in any state other than STATE_UNCHANGED; e.g. one added and one removed node
	 * among ten gives 2.
	 */
	public final int countChangedNodes() {

		int changed = 0;

		Iterator cursor = nodeIterator();
		while (cursor.hasNext()) {
			if (((GraphElement) cursor.next()).getState() != GraphElement.STATE_UNCHANGED)
				changed++;
		}
		return changed;

	}

	public final Node addNode(Node node) {

		if (nodes.put(node.getKey(), node) != null)
			throw new IllegalArgumentException(
					"Graph already contains a node with key " + node.getKey());

		return node;
	}

	public final Node getNode(Object key) {
		return (Node) nodes.get(key);
	}

	public final Iterator nodeIterator() {
		return nodeIterator(true);
	}

	/**
	 * With readonly true the iterator runs over a snapshot copy, so the map may change during
	 * iteration but remove has no effect on it. With false it runs over the live values, and
	 * remove deletes the node from the graph, which computeDelta relies on.
	 */
	public final Iterator nodeIterator(boolean readonly) {
		Collection values = nodes.values();

		return (readonly ? new ArrayList(values) : values).iterator();
	}

	/**
	 * A previously set root first clears all benchmark flags. Then the graph itself as root marks
	 * every node and its edges as benchmark, while any other non-null root clears them.
	 */
	public final void setRoot(Object root) {
		if (this.root != null)
			clearRoot();

		this.root = root;

		if (root != null) {
			if (root == this)
				setBenchmarkAll(true);
			else {
				setBenchmarkAll(false);
			}
		}
	}

	public final void clearRoot() {
		root = null;
		setBenchmarkAll(false);
	}

	public Object getRoot() {
		return root;
	}

	private void setBenchmarkAll(boolean flag) {
		Iterator cursor = nodeIterator();
		while (cursor.hasNext())
			((Node) cursor.next()).propagateBenchmark(flag);
	}

	// id tag support
	public static long idCounter = 0;

	/**
	 * Shared by all graphs in the process; the first id after resetIdCounter is 1.
	 */
	public static Long nextId() {
		return new Long(++idCounter);
	}

	private void resetIdCounter() {
		idCounter = 0;
	}

	private void clearNodeIds() {
		Iterator cursor = nodeIterator();
		while (cursor.hasNext())
			((Node) cursor.next()).id = null;
	}

	public abstract Delta createDelta(IRefreshMonitor rm);

	public abstract Node createNode(Object key);

	public abstract Edge createEdge(Node from, Node to);

	public abstract Edge createEdge(Node from, Node to, PropertyMap props);

	public abstract Edge loadEdge(PropertyMap props, HashMap nodes);

	public abstract Node loadNode(PropertyMap props);

	/*
	 * XmlSerializable interface
	 */

	public static String rootTag = "graph";

	/**
	 * All node elements are written before any edge, so each node has its id from nextId in
	 * Node.saveAttributes before Link.saveAttributes reads it. Clearing the ids afterwards makes
	 * getId throw until the next save or load.
	 */
	public void save(XmlWriter writer) {

		resetIdCounter();

		writer.startElement(rootTag);

		Iterator cursor = nodeIterator();
		while (cursor.hasNext())
			((Node) cursor.next()).saveElement(writer);

		int nodeCount = 0;
		int edgeCount = 0;

		cursor = nodeIterator();
		while (cursor.hasNext()) {
			Node n = (Node) cursor.next();
			int added = n.saveEdges(writer);
			edgeCount += added;
			nodeCount++;
		}

		HeadwayLogger.info("[INFO] Saved " + nodeCount + " nodes ...");
		HeadwayLogger.info("[INFO] Saved " + edgeCount + " edges ...");

		clearNodeIds();

		writer.endElement(rootTag);
	}

	/*
	 * XmlHandler interface
	 */

	public void startElement(String name, PropertyMap props) throws Exception {

		// A node element must come after the root tag and before any edge that names it, because
		// loadedNodes is created here and edges are resolved by id; addNode throws on a duplicate
		// key.
		if (rootTag.equals(name))
			loadedNodes = new HashMap();
		else if ("node".equals(name)) {
			Node n = loadNode(props);
			n = addNode(n);
			loadedNodes.put(n.getId(), n);
		} else if ("edge".equals(name))
			loadEdge(props, loadedNodes);

	}

	public void endElement(String name) throws Exception {

		if (rootTag.equals(name)) {
			// Ids are only needed to link edges during loading, so they and the lookup map are
			// dropped once the root element closes.
			clearNodeIds();
			loadedNodes.clear();
			loadedNodes = null;
		}

	}

	/*
	 * Compute changes
	 */

	public final Delta computeDelta() {
		Delta delta = new Delta(this);

		// A live iterator, so ncursor.remove deletes dead nodes from the graph.
		Iterator ncursor = nodeIterator(false);
		while (ncursor.hasNext()) {

			Node n = (Node) ncursor.next();

			// Edges are settled before their owning node, so a node removed below still has its
			// removed edges recorded in the delta.
			Iterator ecursor = n.edgeIterator();
			while (ecursor.hasNext()) {
				Edge e = (Edge) ecursor.next();

				// An edge that is alive or benchmarked survives and is counted. A dead edge in
				// state REMOVED is reported and dropped, and a dead edge in any other state is
				// dropped without a report.
				if (e.isAlive() || e.isBenchmark()) {
					// exists
					delta.unchangedEdgeCount++;

					if (e.getState() != GraphElement.STATE_UNCHANGED)
						delta.addEdge(e);
				} else if (e.getState() == GraphElement.STATE_REMOVED) {
					delta.addEdge(e);
					ecursor.remove();
				}

				else if (!e.isAlive() && !e.isBenchmark())
					ecursor.remove();
				else
					HeadwayLogger.info("Warning: state error on edge " + e +
							" // " + e.describeState());
			}

			// Same rules as for edges: survivors are counted and reported unless unchanged,
			// removed dead nodes are reported and dropped, and other dead nodes are dropped
			// silently.
			if (n.isAlive() || n.isBenchmark()) {
				// exists
				delta.unchangedNodeCount++;

				if (n.getState() != GraphElement.STATE_UNCHANGED)
					delta.addNode(n);
			} else if (n.getState() == GraphElement.STATE_REMOVED) {
				delta.addNode(n);
				ncursor.remove();
			} else if (!n.isAlive() && !n.isBenchmark())
				ncursor.remove();
			else
				HeadwayLogger.info("Warning: state error on node " + n + " // "
						+ n.describeState());
		}

		// Sealing freezes the delta's lists and records the end time for getDuration.
		delta.seal();
		return delta;
	}

}
