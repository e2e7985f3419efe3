package com.miretra.foundation.graph;

/**
 * A graph vertex which can contain a hierarchical graph
 */
public interface SpecialNode {

	/** No subgraph */
  public static final int KIND_NONE = 0;
 
  /** Flat (into the parent graph) subgraph */
  public static final int KIND_FLAT = 1;

  /** Nested subgraph (in the parent node) */
  public static final int KIND_NESTED = 2;

  /** Cluster (group of nodes) */
  public static final int KIND_CLUSTER = 3;

  /** Gets the graph contained by this vertex */
  public Graph getSubgraph();

  /**
   * Gets the type of the subgraph (one of KIND_NONE, KIND_FLAT, KIND_NESTED or KIND_CLUSTER).
   * If this returns KIND_NONE, then getSubgraph() should always be null.
   */
  public int getSubgraphType();
  

} // end of interface SpecialNode
