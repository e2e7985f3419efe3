package com.miretra.foundation.graph;

import com.miretra.util.key.Keyed;
import com.miretra.util.Counter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * A vertex in a graph.
 * 
 */
public class Node implements Keyed, HasGraph, Comparable {

  /**
   * Graph containing this node.
   */
  public final Graph graph;

  /**
   * Payload vertex value..
   */
  public final Keyed payload;

  /**
   * Cached label for this node (used internally).
   */
  private String name = null;

  /** 
   * Flag indicating whether this node has been visited.
   */
  public boolean visited = false;

  /**
   * A counter for the number of extant nodes.
   */
  public static final Counter instanceCount = new Counter();

  /** Same as {@link #instanceCount}. */
  public static final Counter instanceCounter = instanceCount;

  /** Array of incident edge lists */
  private final List[] edgeLists = { new ArrayList(), new ArrayList() };

  /** Map of successor nodes to connecting edges */
  private final HashMap successorMap = new HashMap();

  /** Name assigned to this node. */
  private String assignedName;

  /** The payload, under the names some callers read it by. */
  public final Keyed data, userObject, item;

  /** The key of the payload. */
  public final Object key;

  /** The data algorithms read from this node: the payload unless they set their own. */
  public Object userData;

  /** The outgoing edges; adding an outgoing edge not listed yet attaches it to both its ends. */
  public final java.util.Collection edges = new java.util.AbstractCollection() {
    public Iterator iterator() {
      return edgeLists[Edge.FORWARD].iterator();
    }

    public int size() {
      return edgeLists[Edge.FORWARD].size();
    }

    public boolean add(Object o) {
      Edge e = (Edge) o;
      if (e.source != Node.this || edgeLists[Edge.FORWARD].contains(e)) return false;
      attachEdge(e);
      return true;
    }
  };

  /** The registry of the graph, which the node is registered with to become part of the graph. */
  public final com.miretra.util.key.KeyedRegistry owner;

  /**
   * Constructs a node from the parent graph and vertex value input.
   * 
   * @param graph
   *            Graph containing vertex.
   * @param payload
   *            Vertex value stored in node.
   */
  protected Node(Graph graph, Keyed payload) {
    this.graph = graph;
    this.payload = payload;
    this.data = payload;
    this.userObject = payload;
    this.item = payload;
    this.userData = payload;
    this.key = payload == null ? null : payload.getKey();
    this.owner = graph.registry;
    // instanceCount rises with each construction and falls in finalize, so it counts nodes not yet
    // reclaimed by the collector.
    instanceCount.count++;
  }

  protected void finalize() throws Throwable {
  	instanceCount.count--;
  	super.finalize();
  }
  
  /**
   * Compares two vertices (<CODE>Node</CODE>s) according to
   * <CODE>toString()</CODE> for total natural order.
   * 
   * @param o Node against which this node is compared.
   * @return Comparison result from comparison of two vertex labels.
   */
  public int compareTo(Object o) {
    return toString().compareTo(o.toString());
  }

  /**
   * Gets parent graph of vertex.
   * 
   * @return Parent <CODE>Graph</CODE> of vertex.
   */
  public final Graph getGraph() {
    return graph;
  }

  /** Gets the key for the contained vertex. */
  public final Object getKey() {
    return payload.getKey();
  }

  /**
   * Gets a list of edges going in a given direction. This list is a defensive copy. 
   * 
   * @param direction
   *            Direction of edge list (either Edge.FORWARD or
   *            Edge.BACKWARD).
   */
  public final List edgesOf(int direction) { 
    // direction must be 0 or 1, or the array index throws. The copy lets callers add or remove
    // edges while iterating.
    return new ArrayList(edgeLists[direction]); 
  }
  
  /**
   * Returns a human-readable description of the vertex.
   */
  public String describe() {
  	return toString();
  }
  
  /**
   * Gets the number of edges going in a given direction from this vertex
   * @param weighted whether to include weights
   * @return number of edges (or sum of weights of edges if <code>weighted</code>)
   * going in a given <CODE>direction</CODE> from this node.
   */
  public final int edgeCount(int direction, boolean weighted) {
  	// With weighted, the sum can be negative, since addWeight accepts negative deltas.
  	if (!weighted) return edgesOf(direction).size();
  	
  	int count = 0;
  	EdgeCursor i = edgeIterator(direction);
    while (i.hasNext()) count += i.next().getWeight();
    return count;
  } 
  
  /**
   * Returns an iterator over edges of <CODE>Node</CODE> in a given direction.
   * 
   * @param direction
   *            Direction of edge list (either Edge.FORWARD or
   *            Edge.BACKWARD).
   * @return <CODE>EdgeCursor</CODE> for given list of edges.
   */
  public final EdgeCursor edgeIterator(int direction) {
    return new EdgeCursor(edgesOf(direction).iterator());
  }

  /** Same as {@link #edgeIterator(int)}. */
  public final EdgeCursor edgeCursor(int direction) {
    return edgeIterator(direction);
  }

  /** Same as {@link #edgeIterator(int)}. */
  public final EdgeCursor edges(int direction) {
    return edgeIterator(direction);
  }

  /** Same as {@link #edgeIterator(int)}. */
  public final EdgeCursor getEdgeCursor(int direction) {
    return edgeIterator(direction);
  }

  /** Same as {@link #connectTo(Node)}. */
  public final Edge createEdgeTo(Node target) {
    return connectTo(target);
  }

  /** Same as {@link #edgeTo(Node)}. */
  public final Edge findEdgeTo(Node target) {
    return edgeTo(target);
  }

  /** Same as {@link #edgeCount(int, boolean)}. */
  public final int degree(int direction, boolean weighted) {
    return edgeCount(direction, weighted);
  }

  /** The payload. */
  public final Keyed getData() {
    return payload;
  }

  /** The payload. */
  public final Keyed getKeyed() {
    return payload;
  }

  /** Same as {@link #edgeTo(Node)}. */
  public final Edge getEdgeTo(Node target) {
    return edgeTo(target);
  }

  /** The edge that joins this node to target if they are connected already, else null; nothing is added. */
  public final Edge connect(Node target) {
    return edgeTo(target);
  }

  /** Same as {@link #edgeTo(Node)}. */
  public final Edge findEdge(Node target) {
    return edgeTo(target);
  }

  /**
   * Returns edge from this <CODE>Node</CODE> to the specified <CODE>Node</CODE>,
   * or <CODE>null</CODE> if none exists.
   */
  public final Edge edgeTo(Node target) {
    // Lookup is by node identity, because Node does not override equals or hashCode.
    if (successorMap != null) return (Edge)successorMap.get(target);
     
    // brute force search
    Iterator ei = edgesOf(Edge.FORWARD).iterator();
    while (ei.hasNext()) {
      Edge e = (Edge)ei.next();
      if (e.target == target) return e;
    }    
    return null;   
  }
  
  /**
   * Returns edge attached to this node with given flag in <CODE>direction</CODE>,
   * or <CODE>null</CODE>.
   * 
   * @param direction Direction of edge list (either Edge.FORWARD or
   *		<code>Edge.BACKWARD</code>).
   * @param flag Flag with which to query edge.
   * @return Edge attached to this node in given direction with given flag,
   * 	or <CODE>null</CODE> if not found.
   */
  public final Edge edgeWithFlag(int direction, int flag) {
		Iterator i = edgesOf(direction).iterator();
		while (i.hasNext()) {
			Edge e = (Edge)i.next();
			if (e.hasFlag(flag)) return e;
		}
		return null;
	}
  
  /** 
   * Create an edge from this node to the given node. If the 
   * edge already exists, this does nothing.
   * @return The new or already existing edge.
   */
  public final Edge connectTo(Node t) {
    if (t==null) throw new IllegalArgumentException();
    // An existing edge is returned unchanged, keeping its flags and weight.
    Edge e = edgeTo(t);
    
    if (e==null) {
      // The edge is created before any list changes, so a self-loop or a cross-graph target throws
      // with this node untouched.
      e = graph.createEdge(this, t);
    		
	    // Each edge is listed in three places: the source's FORWARD list, its successorMap, and
	    // the target's BACKWARD list. attachEdge and detachEdge keep the same three in step.
	    edgeLists[Edge.FORWARD].add(e);
	    if (successorMap != null) successorMap.put(t, e);
	    t.edgeLists[Edge.BACKWARD].add(e);
    }
    
    return e;
  }
  
  /**
   * Disconnects this node from the graph. This removes the node from the
   * graph and detaches it from its neighbours.
   */
  public final void disconnect() {
    for(int direction=0; direction<2; direction++) {
    	// Each removal edits this node's lists, hence iteration over a copy. Incoming edges are
    	// detached through their own source.
    	ArrayList edges = new ArrayList(edgesOf(direction));
    	EdgeCursor ei = new EdgeCursor(edges.iterator());
      while(ei.hasNext()) ei.next().removeFromGraph();
    }
    // The node is unregistered only after all its edges are gone, so no edge refers to a removed
    // node.
    graph.removeNode(this);
  }

  /**
   * Determines if this node hosts a sub-graph.
   */
  public final boolean hasSubgraph() {
    return getChildGraph()!=null;
  }
  
  /**
   * Gets the subgraph associated with this node (or null if no such subgraph).
   */
  public final Graph getChildGraph() {
    // Only SpecialNode implementations can host a subgraph.
    return this instanceof SpecialNode ? ((SpecialNode)this).getSubgraph() : null;
  }
  
  /** The subgraph this node hosts; plain nodes host none, {@link SpecialNode}s override this. */
  public Graph getSubgraph() {
    return null;
  }

  /** Whether this node hosts a subgraph. */
  public boolean isGroup() {
    return hasSubgraph();
  }

  /** Same as {@link #disconnect()}. */
  public final void remove() {
    disconnect();
  }

  /**
   * Gets the object at the other end of the delegate chain..
   */
  public Node unwrap() {
    return this;
  }

  /**
   * Returns the label for this node.
   */
  public String toString() {
    /**
     * By caching the value we optimise performance. Note that payload should
     * be immutable since we do not invalidate the cache!
     */
    if (name==null) name = payload.toString();
    return name;
  }

  /* package */final void attachEdge(Edge e) {
    if (e.source != this) throw new IllegalArgumentException();
    // A second edge to the same target is refused, since connectTo would otherwise return the
    // existing one.
    if (edgeTo(e.target) != null) throw new IllegalArgumentException();
    edgeLists[Edge.FORWARD].add(e);
    if (successorMap != null) successorMap.put(e.target, e);
    e.target.edgeLists[Edge.BACKWARD].add(e);
  }

  /* package */final void detachEdge(Edge e) {
    edgeLists[Edge.FORWARD].remove(e);
    if (successorMap != null) successorMap.remove(e.target);
    e.target.edgeLists[Edge.BACKWARD].remove(e);
    // Also drops the edge's mark, so the graph's marker map does not keep detached edges.
    graph.unmark(e);
  }

  /**
   * Trims the edge vectors to avoid memory bloat. 
   */
  void trimLists() {
    ((ArrayList)edgeLists[0]).trimToSize();
    ((ArrayList)edgeLists[1]).trimToSize();    
  }
  
  /**
   * Finds a path (if exists) from this <CODE>Node</CODE> to another in a
   * graph, in the given direction. If more than one path
   * exists, an arbitrary one is chosen.
   * 
   * @param target <CODE>Node</CODE> to reach via path.
   * @param direction Direction (Edge.BACKWARD or Edge.FORWARD) in which to search.
   * @param avoidLoops Passed on to the search, which does not use it; a node
   *            is never visited twice either way.
   * @return Paths as a <CODE>GraphPath</CODE>, if a path exists;
   * 	otherwise returns <CODE>null</CODE>.
   */
  public final GraphPath findPath(Node target, byte direction, boolean avoidLoops) {
    Stack path = new Stack();
    if (searchPath(target, direction, path, new HashSet(), !avoidLoops)) {
      // searchPath succeeds only after pushing at least two edges, which is what GraphPath
      // requires. A backward search collects the edges from this end, so they are put in edge order.
      if (direction == Edge.BACKWARD) java.util.Collections.reverse(path);
      return new GraphPath(path);
    } else {
      return null;
    }
  }

  /**
   * Recursive path search between this node and another, pushing any edges found
   * onto the supplied stack.
   * @return true if a path is found
   */   
  private boolean searchPath(Node target, byte direction, Stack path, Set visited, boolean force) {
    // The node is marked before scanning so cycles cannot lead back here. Visited nodes are never
    // unmarked on backtrack, so each node is expanded at most once per search.
    visited.add(this);

    // Pass 0 only looks for a direct edge to target; pass 1 recurses, so deeper nodes prefer
    // finishing in one step. Example: with edges a→b, b→c and a→c, searching from a to c skips a→c
    // (the path is empty), pass 1 descends to b, and b→c completes [a→b, b→c].
    for (int searchBack = 0; searchBack < 2; searchBack++) {
      EdgeCursor ei = edgeIterator(direction);
      while (ei.hasNext()) {
        Edge e = ei.next();
        Node next = e.oppositeEndpoint(direction);
        if (visited.contains(next)) continue;
        
        if (next == target) {
          if (path.size() > 0) {  // a direct edge alone does not count as a path
            path.push(e);
            return true;
          }
        } else if (searchBack>0) {
          path.push(e);
          if (next.searchPath(target, direction, path, visited, false) ) return true;
          // Popping on failure keeps the stack equal to the current prefix.
          path.pop();
        }
      }
    }
    
    return false;
  }
  
  /**
   * Gets name of the node.
   * @return Name of the node.
   */
  public String getName() {
    return assignedName;
  }

  /**
   * Sets name of the node.
   * @param name
   *            Name for the node.
   */
  public void setName(String name) {
    this.assignedName = name;
  }
  
} // end of Node
