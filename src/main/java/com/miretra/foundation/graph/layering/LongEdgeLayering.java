/*
 * Extends the layered graph so no added link spans more than one layer: after the base layering,
 * each edge whose target layer exceeds its source layer by two or more is reversed and bridged by
 * a chain of dummy nodes, one per skipped layer. A source in layer 1 and a target in layer 4 give
 * two dummies, in layers 2 and 3.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.key.StringKey;

import java.util.ArrayList;
import java.util.Iterator;

public class LongEdgeLayering extends LayeredGraph {

  public LongEdgeLayering(Graph graph) {
	super(graph);

	int dummy = 0;
	// A copy is iterated because the loop adds edges.
	for(Iterator i = new ArrayList(getEdges()).iterator(); i.hasNext(); ) {
	  Edge edge = (Edge)i.next();
	  LayeredNode ln1 = (LayeredNode)edge.source;
	  LayeredNode ln2 = (LayeredNode)edge.target;

	  if(ln2.getLayer() -ln1.getLayer()>1) {
		edge.reverse();
		// bridge the edge with one dummy node per skipped layer
		while(ln2.getLayer() -ln1.getLayer()>1) {
		  ++dummy;
		  LayeredNode newNode = (LayeredNode)addNode(new DummyNode(dummy));
		  addToLayer(ln1.getLayer() +1, newNode);
		  link(ln1, newNode);
		  ln1 = newNode;
		}
		link(ln1, ln2);
	  }
	}
  }

  private void link(Node n1, Node n2) {
	n1.connectTo(n2);
  }

  private static class DummyNode extends StringKey {

	public DummyNode(int id) {
	  super(id);
	}

	public String toString() {
	  return "Dummy " + super.toString();
	}
  }

}
