/*
 * Assigns each node of a graph to a layer by making it acyclic with a feedback edge set and then
 * peeling layers from the sinks upward. The constructor reverses the FES edges, repeatedly wraps
 * the unassigned nodes whose successors all have a layer in a FesLayer, which stamps layer and
 * position onto each LayerNode, and then restores the edges. LayeringStats reads the finished
 * layering to weigh down, level and up edges.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.FesCalculator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.derived.GraphEdgeBase;
import com.miretra.foundation.graph.derived.GraphNodeBase;
import com.miretra.foundation.graph.derived.LayerGraphBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FesLayering extends LayerGraphBase {

  protected FesLayering(Graph graph) { super(graph); }

  public FesLayering(Graph graph, FesCalculator fesgen) {

	this(graph);

	Edge[] fes = fesgen.computeFes(this);
	for(int i = 0; i<fes.length; i++) {
	  // Reversing the feedback edges is what lets the peeling below reach every node; a cycle they
	  // leave intact ends in the exception after the loop.
	  fes[i].reverse();
	}

	List layers = new ArrayList();

	boolean unassignedNodeLeft;
	for(;;) {

	  unassignedNodeLeft = false;

	  List newLayer = new ArrayList();

	  List gn = new ArrayList(getNodes());
	  // Sorting by label fixes the order in which nodes join a layer, so layer contents don't
	  // depend on node-set iteration order.
	  Collections.sort(gn);
	  for(Iterator nit = gn.iterator(); nit.hasNext(); ) {

		LayerNode n = (LayerNode)nit.next();

		if(!n.isAssigned()) {
		  unassignedNodeLeft = true;
		  // Only layers from earlier rounds count here, because nodes are assigned when the
		  // FesLayer is built after the scan; nodes in the same round never hold each other back.
		  if(n.allSuccessorsAssigned()) {
			newLayer.add(n);
		  }
		}
	  }

	  if(newLayer.size()>0) {
		// Each new layer gets the next index but goes to the front: for A→B→C, C gets index 0, B 1
		// and A 2, and the array reads A, B, C.
		layers.add(0, new FesLayer(layers.size(), newLayer));
	  } else break;

	}

	// A round that finds nothing ready while nodes are still unassigned means those remaining
	// nodes form a cycle.
	if(unassignedNodeLeft) throw new IllegalStateException("Graph appears to be cyclic (FES failed)");

	this.layers = new FesLayer[layers.size()];
	layers.toArray(this.layers);

	for(int i = 0; i<fes.length; i++) {
	  fes[i].restore();
	}

  }

  public int getLayerCount() { return layers.length; }

  public FesLayer getLayer(int index) { return layers[index]; }

  @Override
  public GraphNodeBase createNode(LayerGraphBase  g, Node  n) {
	return new LayerNode(n);
  }

  @Override
  public GraphEdgeBase createEdge(GraphNodeBase  source, GraphNodeBase  target, Edge edge) {
	return new LayerEdge(source, target, edge);
  }

  public LayeringStats newStats() { return new LayeringStats(); }

  public class LayeringStats {

	private int upEdges;
	private int levelEdges;
	private int downEdges;
	private int weightedLength = 0;

	private LayeringStats() {

	  for(EdgeCursor e = edgeCursor(); e.valid(); ) {
		LayerEdge edge = (LayerEdge)e.edge();

		int i = edge.getLayerDelta();
		if(i>0) downEdges += edge.getWeight();
		else if(i<0) upEdges += edge.getWeight();
		else levelEdges += edge.getWeight();

		// Only up and level edges add to the weighted length, each counting its weight times span
		// plus one: an up edge of weight 2 spanning 3 layers adds 8, a level edge of weight 1 adds
		// 1.
		if(i<=0)
		  weightedLength += edge.getWeight()*(Math.abs(i) +1);
	  }
	}

	public int getWeightedLength() { return weightedLength; }

	public double getNonDownRatio() {
	  int totalEdges = getTotalEdges();
	  return totalEdges==0? 0 : (double)(totalEdges -downEdges) /totalEdges;
	}

	public int getNonDownCount() { return upEdges +levelEdges; }

	public int getTotalEdges() { return upEdges +levelEdges +downEdges; }

  }

  public class LayerEdge extends GraphEdgeBase {

	LayerEdge(Node source, Node target, Edge edge) {

	  super(source, target, edge);
	}

	public int getLayerDelta() {

	  // Positive when the edge points down: layer indexes count up from the sinks (index 0).
	  return ((LayerNode)source).layer.index -((LayerNode)target).layer.index;
	}

	public int getEdgeType() {

	  int i = getLayerDelta();

	  if(i>0) return DOWN_EDGE;
	  if(i<0) return UP_EDGE;
	  return LEVEL_EDGE;
	}

  }

  public class LayerNode extends GraphNodeBase implements Comparable {

	LayerNode(Node n) {
	  super(FesLayering.this, n);
	}

	private boolean allSuccessorsAssigned() {

	  for(EdgeCursor adj = edgeCursor(0); adj.valid(); ) {
		LayerNode ln = (LayerNode)adj.edge().target;
		if(!ln.isAssigned()) {
		  return false;
		}
	  }
	  return true;
	}

	private FesLayer layer = null;
	private int indexInLayer = -1;

	private boolean isAssigned() {
	  return layer!=null;
	}

	public FesLayer getLayer() {
	  return layer;
	}

	public int getIndexInLayer() {
	  return indexInLayer;
	}

	/**
	 * Compares labels ignoring case, falling back to toString when a label is null; against
	 * anything that is not a LayerNode it answers -1.
	 */
	public int compareTo(Object o) {
	  if(o instanceof LayerNode)
		return java.util.Objects.toString(getKeyed().getLabel(), toString()).toLowerCase().compareTo(
		  java.util.Objects.toString(((LayerNode)o).getKeyed().getLabel(), o.toString()).toLowerCase());
	  return -1;
	}

  }

  protected FesLayer[] layers;

  public class FesLayer {

	private final int index;
	private final LayerNode[] nodes;

	protected FesLayer(int index, Collection nodes) {

	  this.index = index;
	  this.nodes = new LayerNode[nodes.size()];
	  nodes.toArray(this.nodes);

	  // Positions are stamped in the order the collection gives, before the array itself is sorted
	  // by label.
	  for(int i = 0; i<this.nodes.length; i++) {
		this.nodes[i].layer = this;
		this.nodes[i].indexInLayer = i;
	  }
	  Arrays.sort(this.nodes);

	}

	public int getIndex() {
	  return index;
	}

	public int size() {
	  return nodes.length;
	}

	public LayerNode getNode(int index) {
	  return nodes[index];
	}

  }

  public final static int DOWN_EDGE = 1;
  public final static int LEVEL_EDGE = 2;
  public final static int UP_EDGE = 4;

}
