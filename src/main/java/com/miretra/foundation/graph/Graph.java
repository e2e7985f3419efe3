package com.miretra.foundation.graph;

import com.miretra.util.key.Keyed;
import com.miretra.util.key.KeyedRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A directed graph backed by a {@link KeyedRegistry}.
 * The graph edges are "thin" and therefore not keyed by default.
 * 
 */
public class Graph {

  /**
   * Node registry backing graph.
   */
  final KeyedRegistry registry = new KeyedRegistry();

  /**
   * Makes a copy of this graph using the same (keyed) payload objects
   */
  public Graph copyGraph() {
    // newEmptyGraph lets subclasses copy into their own type. All nodes are added before any edge
    // so that every target exists when connecting.
    Graph g2 = newEmptyGraph();
    
    // nodeIterator honours showHidden, so with filtering on, marked nodes (and edges into them)
    // are not copied.
    NodeCursor i = nodeIterator();
    while (i.hasNext()) g2.addNodeFor(i.next().payload);

    i = nodeIterator();
    while (i.hasNext()) {
      Node n1 = i.next();
      Node n2 = g2.findNode(n1.payload.getKey(), true);
       
      EdgeCursor j = n1.edgeIterator(Edge.FORWARD);
      while (j.hasNext()) {
        Edge e1 = j.next();
        // BACKWARD selects the edge's target.
        Node t1 = e1.endpoint(Edge.BACKWARD);
        Node t2 = g2.findNode(t1.payload.getKey(), false);
        if (t2 == null) continue;
        Edge e2 = n2.connectTo(t2);
        // Only flags and weight are carried over; marks, names and visited flags are not.
        e2.setFlags(e1.getFlags());
        e2.setWeight(e1.getWeight());
      }
    }
    
    return g2;
  }    // end of copyGraph
      
  /**
   * Gets a new, empty graph.
   */
  protected Graph newEmptyGraph() {
  	return new Graph();
  }
  
  /**
   * combined node/edge count
   */
  public int elementCount() {
    return getNodes().size() + getEdges().size();
  }

  /**
   * Checks if the graph is empty.
   */
  public boolean isEmpty() {
    return getNodes().size() == 0;
  }
  
  /**
   * Returns vector of <CODE>Node</CODE>s in graph.
   * 
   * @return collection of <CODE>Node</CODE>s in graph.
   */
  public Collection getNodes() {
  	// Despite its name, showHidden true means marked nodes and edges are left out of these views.
  	return collectNodes(showHidden);
  }
  
  private Collection collectNodes(boolean all) {
    // When not filtering, or when nothing is marked, the registry's values are returned directly;
    // otherwise a new list without marked nodes is built. The hasMarked check costs a full pass
    // over nodes and edges on every filtered call.
    if (!all || !hasMarked()) return registry.values();
    
    Collection nodes = new ArrayList();
    NodeCursor ni = new NodeCursor(registry.values());
    while(ni.hasNext()) {
    	Node n = ni.next(); 
      if (!isMarked(n)) nodes.add(n);
    }    
    return nodes;    
  } 
  
  /**
   * Returns vector of <CODE>Edge</CODE>s in graph.
   * 
   * @return Vector of <CODE>Edge</CODE>s in graph.
   */
  public Collection getEdges() {
  	return collectEdges(showHidden);
  }

  private Collection collectEdges(boolean all) {
    Collection edges = new ArrayList();
    // Only edges leaving nodes in the view are gathered; marked edges are skipped when filtering.
    NodeCursor nodes = nodeIteratorOf(all);
    while(nodes.hasNext()) {
      Node n = nodes.next(); 
      EdgeCursor ei = n.edgeIterator(Edge.FORWARD);
      while(ei.hasNext()) {
        Edge e = ei.next(); 
        if (isMarked(e) && all) continue;
        edges.add(e);
      }
    }
    return edges;    
  } 
  
  /**
   * Returns iterator over visible nodes in graph.
   * 
   * @return <CODE>NodeCursor</CODE> for nodes in graph.
   */
  public NodeCursor nodeIterator() {
  	return nodeIteratorOf(showHidden);
  }

  private NodeCursor nodeIteratorOf(boolean all) {
  	return new NodeCursor(collectNodes(all).iterator());
  }
  
  /**
   * Returns iterator over visible edges in graph.
   * 
   * @return <CODE>EdgeCursor</CODE> for edges in graph.
   */
  public EdgeCursor edgeIterator() {
  	return edgeIteratorOf(showHidden);
  }

  private EdgeCursor edgeIteratorOf(boolean all) {
  	return new EdgeCursor(collectEdges(all).iterator());
  }

  /** Same as {@link #nodeIterator()}. */
  public NodeCursor nodeCursor() {
    return nodeIterator();
  }

  /** Same as {@link #nodeIterator()}. */
  public NodeCursor nodes() {
    return nodeIterator();
  }

  /** Same as {@link #edgeIterator()}. */
  public EdgeCursor edgeCursor() {
    return edgeIterator();
  }

  /** Same as {@link #edgeIterator()}. */
  public EdgeCursor edges() {
    return edgeIterator();
  }

  /** Number of visible nodes. */
  public int nodeCount() {
    return getNodes().size();
  }

  /** The visible nodes as a new list. */
  public java.util.List getNodeList() {
    return new ArrayList(getNodes());
  }

  /** Same as {@link #copyGraph()}. */
  public Graph copy() {
    return copyGraph();
  }

  /** The edge of this graph joining the nodes that match the given edge's ends, or null. */
  public Edge findEdge(Edge e) {
    Node s = findMatching(e.source, false), t = findMatching(e.target, false);
    return s == null || t == null ? null : s.edgeTo(t);
  }

  /** Same as {@link #findNodeOrNull(Object)}. */
  public Node lookupNode(Object key) {
    return findNodeOrNull(key);
  }
  
  /** Clears the visited flags and all marks. */
  public void reset() {
    markers = null;
    clearMarks();
  }

  /** Clears the visited flags for the nodes */
  public void clearMarks() {
    NodeCursor i = nodeIterator();
    while (i.hasNext()) i.next().visited = false;
  }
  
  /** trims the edges lists */
  public void trimAll() {
    NodeCursor i = nodeIterator();
    while (i.hasNext()) i.next().trimLists();
  }
  
  private boolean showHidden = false;
	/**
   * Sets whether marked nodes and edges are left out of the node and edge views.
   * @param on Whether to leave marked elements out.
   */
	public void setShowHidden(boolean on) {
		showHidden = on;
	}

  /**
   * Checks whether the graph contains any marked node or edge.
   */
  public boolean hasMarked() {
    // Must use the unfiltered views: collectNodes(true) calls hasMarked, so a filtered iterator
    // here would recurse without end.
    NodeCursor ni = nodeIteratorOf(false);
    while(ni.hasNext()) {
      if (isMarked(ni.next())) return true;
    }    
    
    EdgeCursor ei = edgeIteratorOf(false);
    while(ei.hasNext()) {
       if (isMarked(ei.next())) return true;
    }    

    return false;
  } 
  
  public int countMarkedNodes() {
    int count = 0;
    NodeCursor ni = nodeIteratorOf(false);
    while(ni.hasNext()) {
      if (isMarked(ni.next())) count++;
    }    
    return count;
  }
   
  public int countMarkedEdges() {
    int count = 0;
    EdgeCursor ei = edgeIteratorOf(false);
    while(ei.hasNext()) {
       if (isMarked(ei.next())) count++;
    }    
    return count;
  }

  public void removeMarked() {
    Iterator i = new ArrayList(collectNodes(false)).iterator();
    while(i.hasNext()) {
      Node n = (Node)i.next();
      // Marked edges are removed before the node itself is considered. edgesOf returns a copy, so
      // removing edges during this loop is allowed.
      Iterator j = n.edgesOf(Edge.FORWARD).iterator();
      while(j.hasNext()) {
        Edge e = (Edge)j.next();
        if (isMarked(e)) {
          e.removeFromGraph();
          unmark(e);
        }
      }
      // The node leaves through disconnect, which detaches its remaining edges; the loop walks a snapshot.
      if (isMarked(n)) { n.disconnect(); unmark(n); }
    }
  }
  
  /** the marked node/edge registry */
  private HashMap markers = null;
 
	/**
	 * returns true if the node/edge is marked
	 */
	public boolean isMarked(HasGraph e) {
		// The map is created on the first mark, so null means nothing has been marked. Elements
		// match by identity, since Node and Edge do not override equals or hashCode.
		return markers!=null ? markers.get(e)!=null : false;
	}

	/**
	 * Marks the node/edge.
	 */
	public void mark(HasGraph e) {
		if (markers==null) markers = new HashMap();
		// Only presence matters; the element maps to itself.
		markers.put(e, e);
	}

	/**
	 * Removes the mark from the node/edge.
	 */
	public void unmark(HasGraph e) {
		if (markers!=null) markers.remove(e);
	}
  
	/**
	 * Adds a node to the graph.
	 * @param n Node to add.
	 * @return Node added as input.
	 */
	public Node addNode(Node n) {
	  registry.register(n);
	  return n;
	}
	
  /**
   * Adds a node to the graph which wraps the given value (the payload). 
   * @param payload object to wrap around & store in the new node.
   * @return Node added to graph.
   */
  public final Node addNodeFor(Keyed payload) {
  	Node n = createNode(payload);
    registry.register(n);
    return n;
  }

  /** Same as {@link #addNodeFor(Keyed)}. */
  public final Node addNode(Keyed payload) {
    return addNodeFor(payload);
  }

  /**
   * Gets the node wrapping this value, wrapping and storing it  
   * in a new node if there isn't one.
   * @param payload object to wrap around & store in the new node.
   * @return Node added to graph.
   */
  public final Node getOrAddNode(Keyed payload) {
  	// Reuses any node with the same key, so this method never gives one payload key two nodes.
  	Node v = findNodeOrNull(payload.getKey());
  	if (v!=null) return v;
  	
  	return addNodeFor(payload);
  }

  /**
   * Removes vertex from graph.
   * 
   * @param v Vertex to delete.
   */
  final void removeNode(Node v) {
    // Callers detach the node's edges first, as disconnect does.
    registry.unregister(v);
    unmark(v);
  }

  /**
   * Creates a node wrapping the payload object
   */
  public Node createNode(Keyed payload) {
  	// Factory hook for subclasses; addNodeFor and connectTo create every node and edge through
  	// these methods.
  	return new Node(this, payload);
  }
  
  /**
   * Creates a directed edge using given pair of vertices.
   * 
   * @param source Source <CODE>Node</CODE> of edge.
   * @param target Target <CODE>Node</CODE> of edge.
   * @return New <CODE>Edge</CODE> from <CODE>source</CODE> to 
*	<CODE>target</CODE>.
   */
  protected Edge createEdge(Node source, Node target) {
    return new Edge(source, target);
  }
  
  /**
   * Finds a node identified by the given key
   * @param errorIfNotFound if true, throw an exception if no such node exists
   */
  public Node findNode(Object key, boolean errorIfNotFound) {
    Node n = (Node)registry.lookup(key);
    // String.valueOf keeps a null key from breaking the message.
    if (n==null && errorIfNotFound) throw new NoSuchElementException(String.valueOf(key));
    return n;
  }
  
  /**
   * Finds a node in this graph matching the input
   * (i.e. having the same key).
   * @param errorIfNotFound if true, throw an exception if no such node exists
   */
  public Node findMatching(Node n, boolean errorIfNotFound) {
    return findNode(n.payload.getKey(), errorIfNotFound);
  }

  /** The node with the given key, or null. */
  public Node getNode(Object key) {
    return findNode(key, false);
  }

  /** The node of this graph with the same key as n, or null: same as findMatching(n, false). */
  public Node getNode(Node n) {
    return findMatching(n, false);
  }

  /** The graph holding the top-level nodes: this graph, since subgraphs hang under its nodes. */
  public Graph getTopLevel() {
    return this;
  }
  
  /**
   * returns node with the given key, or null if nothing found
   */
  public Node findNodeOrNull(Object key) {
    return findNode(key, false);
  }	
  
  /**
   * Finds a node in this graph matching the input
   * (i.e. having the same key), or returns null if it doesn't exist.
   */
  public Node findEquivalent(Node n) {
    return findMatching(n, false);
  }
  
  /**
   * Finds an equivalent node in this graph. Unlike {@link #findEquivalent}
   * and {@link #findMatching} this method also looks inside subgraphs of this
   * graph.
   * @param errorIfNotFound if true, throw an exception if not found
   */
  public Node findEquivalentOf(Node n, boolean errorIfNotFound) {
    return findDeep(n.payload.getKey(), errorIfNotFound);
  }
  
  /**
   * Deep search for an equivalent node anywhere within the graph.
   * return node with the given key, or null if nothing found
   * @param errorIfNotFound if true, throws an exception if nothing found, else
   * just returns null.
   */
  public Node findDeep(Object key, boolean errorIfNotFound) {
    // Searches its own nodes first, then each subgraph in node order, depth first; the first match
    // wins. Subgraphs of nodes left out of the view are not searched.
    Node n = findNode(key, false);
    if (n==null) {
      NodeCursor i = nodeIterator();
      while (i.hasNext()) {
        Node m = i.next();
        if (m.hasSubgraph()) {
          n = m.getChildGraph().findDeep(key, false);
          if (n!=null) break;
        } 
      }
    }
    if (n==null && errorIfNotFound) throw new NoSuchElementException(key.toString());
    return n;
  }
    
  /**
   * Removes every edge whose target can also be reached from its source
   * along a longer path.
   * @return number of edges removed.
   */
  public int removeReciprocal() {
    // findPath never counts a direct edge as a path, so any path found has two or more edges.
    // Example: with a→b, b→c and a→c, only a→c is removed. Removal order follows edge iteration
    // and affects later checks.
    int count = 0;
    // edgeIterator walks a freshly built list, so removing edges inside the loop is allowed.
    EdgeCursor i = edgeIterator();
    while (i.hasNext()) {
      Edge ref = i.next();
      if (ref.source.findPath(ref.target, Edge.FORWARD, false) != null) {
        ref.removeFromGraph();
        count++;
      }
    }
    return count;
  }

  /**
   * removes all nodes & edges from the graph.
   */
  public void clear() {
    // marked elements are removed first
    removeMarked();
    
    /**
     * must get a snapshot of the vertices because
     * we are deleting 
     */
    Iterator i = new ArrayList(registry.values()).iterator();
    while (i.hasNext()) {
      Node v = (Node)i.next();
      v.disconnect();
    } 
  }

}
