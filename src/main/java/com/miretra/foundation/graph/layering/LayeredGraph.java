/*
 * Holds a copy of an acyclic graph together with layer lists taken from an FesLayering of that
 * copy. The constructor rejects cyclic input, fills itself from the given graph through
 * LayeringAssigner, layers itself and appends each layer's nodes in order, which stamps a layer
 * number and a position on every LayeredNode; sortLayer can later reorder a layer and renumber the
 * positions.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.tangle.CycleFinder;
import com.miretra.foundation.graph.util.LayeringAssigner;
import com.miretra.util.key.Keyed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Graph with layering info.
 */
public class LayeredGraph extends Graph {

  public static final byte DOWN = 0;

  public static final byte UP = 1;

  public static final String[] DIRECTIONS = {"down", "up"};

  public LayeredGraph(Graph graph) {

	if(new CycleFinder(graph).cycleCount()>0) {
	  throw new IllegalArgumentException(
		"Graph is cyclic and cannot be layered (tip: reverse feedback edges before passing to me)");
	}

	LayeringAssigner.assign(graph, this);

	// Now, do the layering
	FesLayering layering = new FesLayering(this, FesCalculators.defaultCalculator());
	layers = new LayerList[layering.getLayerCount()];

	for(int i = 0; i<layering.getLayerCount(); i++) {
	  layers[i] = new LayerList(i);
	  // List i takes FesLayering's getLayer(i), whose own index counts up from the sinks, so list
	  // 0 holds the layer built last.
	  FesLayering.FesLayer l = layering.getLayer(i);
	  for(int j = 0; j<l.size(); j++) {
		addToLayer(i, (LayeredNode)l.getNode(j).getSourceNode());
	  }
	}

  }

  public Node  createNode(Keyed key) { return new LayeredNode(this, key); }

  protected Edge createEdge(Node  source, Node  target) {
	Edge e = super.createEdge(source, target);
	return e;
  }

  public final int getLayerCount() { return layers.length; }

  public final LayeredNode[] getLayer(int index) { return layers[index].nodes; }

  public final int getMaxLayerSize() {
	int size = 0;
	for(int i = 0; i<layers.length; i++) size = Math.max(layers[i].nodes.length, size);
	return size;
  }

  protected final void addToLayer(int layerIndex, LayeredNode node) {
	layers[layerIndex].add(node);
  }

  /**
   * Sorts the layer's array in place and rewrites each node's position to match its slot; returns
   * true only if some position changed.
   */
  public boolean sortLayer(int layer, Comparator c) {
	LayeredNode[] ln = layers[layer].nodes;
	Arrays.sort(ln, c);
	boolean sortedTrue = false;

	for(int i = 0; i<ln.length; i++) {
	  if(ln[i].getIndex()!=i) {
		ln[i].setIndex(i);
		sortedTrue = true;
	  }
	}
	return sortedTrue;

  }

  private final LayerList[] layers;

  private class LayerList {

	private final int index;
	private LayeredNode[] nodes = new LayeredNode[0];

	LayerList(int index) { this.index = index; }

	/**
	 * The array grows by one slot per node, so a layer of n nodes copies O(n²) entries; a node's
	 * position is the count before it was added.
	 */
	void add(LayeredNode node) {
	  node.setLayer(index);
	  node.setIndex(nodes.length);

	  LayeredNode[] newNodes = new LayeredNode[nodes.length+1];
	  System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
	  nodes = newNodes;
	  nodes[nodes.length-1] = node;
	}

  }

}
