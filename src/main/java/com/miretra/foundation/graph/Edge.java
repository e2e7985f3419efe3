package com.miretra.foundation.graph;

/**
 * A directed link between two vertices in a graph.
 * 
 */
public class Edge implements HasGraph, Comparable, com.miretra.foundation.graph.layering.ReversibleEdge {

  /**
	 * Forward direction (from source to target of edge)
	 */
  public static final byte FORWARD = 0;
  
  /** 
	 * Backward direction (from target to source of edge)
	 */
  public static final byte BACKWARD = 1;

  /**
   * Returns opposite direction of input (FORWARD or BACKWARD)
   */
	public final static byte opposite(byte d) {
		// Any value other than FORWARD yields FORWARD.
		return d == FORWARD ? BACKWARD : FORWARD;
	}
	
  /** Edge as an ordered pair of <CODE>Node</CODE>s */
  public final Node source, target; 

  /** The same ends under the names some callers use. */
  public final Node from, to;

  /** The keys of the source and the target. */
  public final Object sourceKey, targetKey;

  /** Set while the edge is taken out of its graph by {@link #reverse()}. */
  private boolean reversed = false;

  /**
   * An index of -1 means it has not yet been set by a traversal.
   */
  private int flags = 0, weight = 0, discoveryIndex = -1, finishIndex = -1;

  /**
   * Constructs a directed edge between a given pair of <CODE>Node</CODE>s.
   * 
   * @param source First <CODE>Node</CODE> in edge.
   * @param target Second <CODE>Node</CODE> in edge.
   */
  public Edge(Node source, Node target) {
    if (source == null || target == null) throw new IllegalArgumentException("At least one node is null");
    if (source == target) throw new IllegalArgumentException("Self loop");
    // Graphs are compared by reference. Both ends must belong to the same Graph object, which
    // getGraph relies on.
    if (source.graph != target.graph) throw new IllegalArgumentException("Nodes in different graphs!");
    this.source = source;
    this.target = target;
    this.from = source;
    this.to = target;
    this.sourceKey = source.getKey();
    this.targetKey = target.getKey();
  }

  /**
   * Determines if edge has a particular flag attached.
   * 
   * @param flag Flag by which to query edge.
   * @return <CODE>true</CODE> if edge has given flag; <CODE>false</CODE>
   *         otherwise.
   */
  public boolean hasFlag(int flag) {
    // True only when every bit of flag is set; hasFlag(0) is always true.
    return (flags & flag) == flag;
  }
  
  /**
   * Gets flags attached to edge.
   * @return Flags attached to edge.
   */
  public int getFlags() {
    return flags;
  }

  /**
   * Returns weight of edge.
   * 
   * @return Weight of edge.
   */
  public int getWeight() {
    return weight;
  }
  
  /**
   * Sets flags for edge.
   * @param flags Flags to set.
   */
  public void setFlags(int flags) {
    this.flags = flags;
  }

  /**
   * Sets weight of edge.
   * 
   * @param weight
   *            Weight to set for edge.
   */
  public void setWeight(int weight) {
    this.weight = weight;
  }

  /** Increments weight of edge by 1. */
  public void incrementWeight() {
    weight++;
  }

  /**
   * Increases weight of edge by the given amount.
   * 
   * @param delta
   *            Amount by which to increase weight (a negative value reduces the
   *            weight)
   */
  public void addWeight(int delta) {
    weight += delta;
  }

  /**
   * Returns <CODE>Node</CODE> specified by given direction.
   * 
   * @param direction Direction specifying <CODE>Node</CODE> to return.
   * @return <CODE>source</CODE> of edge if direction is 0 or 
   *         <CODE>target</CODE> of edge if direction is 1.
   */
  public Node endpoint(byte direction) {
    // FORWARD selects source; any other byte selects target.
    return (direction == FORWARD) ? source : target;
  }

  /**
   * Returns opposite <CODE>Node</CODE> specified by given direction.
   * 
   * @param direction Direction specifying <CODE>Node</CODE> to return.
   * @return <CODE>target</CODE> of edge if direction is 
   *         FORWARD or <CODE>source</CODE> of edge if direction is BACKWARD.
   */
  public Node oppositeEndpoint(byte direction) {
    // Used to step along an edge: in direction FORWARD the next node is the target, in BACKWARD
    // the source.
    return (direction == FORWARD) ? target : source;
  }

  /**
   * Adds flag to attached flags.
   * 
   * @param flag Flag to add.
   */
  public void addFlag(int flag) {
    setFlag(flag, true);
  }

  /**
   * Sets/unsets flag for edge.
   * 
   * @param flag
   *            Flag to set/unset.
   * 
   * @param onOff
   *            <CODE>true</CODE> to set flag; <CODE>false</CODE> to unset
   *            flag.
   */
  public void setFlag(int flag, boolean onOff) {
    if (onOff) {
      flags |= flag;
    } else {
      // Clears only the bits of flag and leaves the others.
      flags &= ~flag;
    }
  }

  /**
   * Returns discovery index of edge.
   * 
   * @return Discovery index of edge.
   */
  public int getDiscoveryIndex() {
    return discoveryIndex;
  }

  /**
   * Returns finish index of edge.
   * 
   * @return Finish index of edge.
   */
  public int getFinishIndex() {
    return finishIndex;
  }

  /**
   * Sets discovery index of edge.
   * 
   * @param discoveryIndex
   *            Discovery index to set for edge.
   */
  public void setDiscoveryIndex(int discoveryIndex) {
    this.discoveryIndex = discoveryIndex;
  }

  /**
   * Sets finish index of edge.
   * 
   * @param finishIndex
   *            Finish index to set for edge.
   */
  public void setFinishIndex(int finishIndex) {
    this.finishIndex = finishIndex;
  }

  /**
   * Returns name of <CODE>source</CODE> <CODE>Node</CODE> of edge.
   * 
   * @return Name of <CODE>source</CODE> <CODE>Node</CODE> of edge.
   */
  public String getSourceName() {
    return (source != null) ? source.getName() : null;
  }

  /**
   * Returns name of <CODE>target</CODE> <CODE>Node</CODE> of edge.
   * 
   * @return Name of <CODE>target</CODE> <CODE>Node</CODE> of edge.
   */
  public String getTargetName() {
    return (target != null) ? target.getName() : null;
  }

  /** Returns a human-readable description of this edge. */
  public String toString() {
    return (new StringBuffer()).append(source).append(" --> ").append(target).toString();
  }

  /** Whether this edge was made by the code or inherited from an ancestor class. */
  public RelationType getRelationType() {
    return RelationType.of(this);
  }

  /**
   * Gets graph that this edge is part of.
   * 
   * @return Graph that this edge is part of.
   */
  public final Graph getGraph() {
    // Taken from source; the constructor guarantees that target shares it.
    return source.getGraph();
  }
  
  /**
   * Removes edge from graph it is part of.
   */
  public void removeFromGraph() {
    // The source node updates both adjacency lists and clears the edge's mark.
    source.detachEdge(this);
  }
  
  /**
   * Adds edge to its graph.
   */
  public void addToGraph() {
    // Throws IllegalArgumentException if the source already has an edge to the same target.
    source.attachEdge(this);
  }

  /**
   * Takes this edge out of its graph as a feedback edge (one whose reversal breaks a cycle), so
   * that the graph can be layered without it; {@link #restore()} puts it back.
   */
  public void reverse() {
    if (reversed) return;
    removeFromGraph();
    reversed = true;
  }

  /** Puts an edge taken out by {@link #reverse()} back (unless its graph has gained the same edge meanwhile). */
  public void restore() {
    if (!reversed) return;
    reversed = false;
    if (source.edgeTo(target) == null) addToGraph();
  }

  /** Whether this edge is currently taken out as a feedback edge. */
  public boolean isReversed() {
    return reversed;
  }

  /** Same as {@link #getEnd(byte)}. */
  public Node getNode(byte end) {
    return endpoint(end);
  }

  /** The source line the dependency was found at (kept as the discovery index), or -1. */
  public int getLineNumber() {
    return getDiscoveryIndex();
  }

  /** Hides the edge: marks it, so the graph's filtered views leave it out. */
  public void hide() {
    getGraph().mark(this);
  }

  /** Shows again an edge hidden by {@link #hide()}. */
  public void unhide() {
    getGraph().unmark(this);
  }

  /** The end of the edge: FORWARD (0) gives the source, BACKWARD (1) the target. */
  public Node getEnd(byte end) {
    return endpoint(end);
  }

  /** The node at the other end when leaving along direction (FORWARD gives the target). */
  public Node getEndpoint(byte direction) {
    return oppositeEndpoint(direction);
  }

  /**
   * Compares two edges according to <CODE>toString()</CODE> for
   * total natural order.
   * 
   * @param o Object against which to compare this edge.
   * @return Comparison result from comparison of two edge labels.
   */
  public int compareTo(Object o) {
    // Distinct edges whose endpoint labels match compare as equal.
    return toString().compareTo(o.toString());
  }
  
} // end of Edge
