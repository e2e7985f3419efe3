/*
 * Layers a graph with the classes of the y packages and then merges nodes down into the next layer
 * where allowed. createNodes builds a counterpart for everything in this graph with maps in both
 * directions, the constructor buckets nodes by the layer number reported for each counterpart, and
 * mergeLayers compacts the buckets before they become Layer objects.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.c.a0;
import y.d.y_2;
import y.d.z;

public class LayerBuilder extends LayeringBase {

  private static Dimension defaultNodeSize = new Dimension(10,10);

  private static boolean allowFlaggedMerge = true;
  private static boolean skipReversal = false;

  public LayerBuilder(Graph  graph) {
	super(graph);

	y.d.a unrevEdges = new y.d.a();
	y.d.a reedges = new y.d.a();

	a0 yworks = new a0();
	y.c.h.p layout = new y.c.h.p();

	// The anonymous subclass answers layer lookups from its own HashMap first and defers to the
	// superclass for objects it never stored.
	y.d.i layer = new y.a.v() {

		final HashMap hash = new HashMap();

		public void a(Object v, int i) {
		  hash.put(v, new Integer(i));
		}

		public int a(Object v) {
		  Integer i = (Integer)hash.get(v);
		  if(i!=null) return i.intValue();

		  return super.a(v);
		}

	  };

	HashMap m2y = new HashMap();
	Map y2m = createNodes(yworks, m2y);

	z edges = yworks.int__3();
	while (edges.do_()) {
	  y.d.h edge = edges.f();

	  // Edges for which k() holds are gathered, passed to byte__3 before the layering call and to
	  // try__3 after it.
	  if(edge.k()) {
		unrevEdges.add(edge);
	  }

	  edges.if_();
	}

	edges = unrevEdges.c();
	while (edges.do_()) {
	  yworks.byte__3(edges.f());
	  edges.if_();
	}

	int yLayers = layout.a(yworks, layer, reedges);

	// restore reversed edges
	edges = reedges.c();
	while (edges.do_()) {
	  yworks.int_(edges.f());
	  edges.if_();
	}

	edges = unrevEdges.c();
	while (edges.do_()) {
	  yworks.try__3(edges.f());
	  edges.if_();
	}

	ArrayList[] contents = new ArrayList[yLayers];
	for (int i=0; i<yLayers; ++i) {
	  contents[i] = new ArrayList();
	}

	Iterator n = yworks.if_();
	// The yLayers check stops the bucketing when no layers were reported, since contents is then
	// empty.
	while (n.hasNext() && yLayers>0) {
	  y_2 node = (y_2)n.next();
	  Node m = (Node)y2m.get(node);

	  contents[layer.a(node)].add(m);
	}

	ArrayList yLists = mergeLayers(yLayers, contents, m2y, y2m);

	// Convert yLists to layers
	layers = new Layer[yLists.size()];
	for (int i=0; i<yLists.size(); ++i) {
	  layers[i] = new Layer(i, (ArrayList)yLists.get(i));
	}

  }

  /**
   * Moves a node into the next bucket when no node there yields a qualifying edge from the call on
   * its counterpart; with allowFlaggedMerge set any non-null edge qualifies, otherwise only edges
   * whose ReversibleEdge is not reversed. Buckets left empty are dropped and the last one is kept,
   * so [[A],[B]] with no qualifying edge becomes [[B, A]]. One bucket is returned as it is, and
   * none gives an empty list.
   */
  private ArrayList mergeLayers(int yLayers, ArrayList[] contents, Map m2y, Map y2m) {

	ArrayList yLists = new ArrayList();

	// Now - do the layer merge
	if (contents.length>1) {

	  for (int i=0; i<contents.length; ++i) {

		ArrayList content1 = contents[i];
		ArrayList content2;

		if (i==contents.length-1) {
		  yLists.add(content1);
		  return yLists;
		} else {
		  content2 = contents[i+1];
		}

		// loop over content1
		for (Iterator niter = content1.iterator(); niter.hasNext(); ) {

		  Node  m = (Node )niter.next();
		  y_2 y = (y_2)m2y.get(m);

		  // loop over all nodes of the next layer
		  // and see if we have a real edge
		  boolean connectsUnflagged = false;
		  for (Iterator k = content2.iterator(); !connectsUnflagged && k.hasNext(); ) {

			Node  mk = (Node )k.next();
			y_2 yk = (y_2)m2y.get(mk);

			// have edge?
			y.d.h e = y.if__4(yk);

			// true if yk connects
			connectsUnflagged = e!=null && (!((ReversibleEdge)((EdgeEntry)y2m.get(e)).getEdge()).isReversed() || allowFlaggedMerge);

		  }

		  // no real edge present, do the merge
		  if (!connectsUnflagged) {
			niter.remove();
			content2.add(m);
		  }

		}

		if(content1.size()>0) {
		  yLists.add(content1);
		}

	  }

	} else if(contents.length>0) {
	  yLists.add(contents[0]);
	}

	return yLists;
  }

  /**
   * Gives each node a counterpart 2 larger than defaultNodeSize in each dimension, creates
   * counterparts for edge endpoints not yet mapped, and adds one edge per edge, running target to
   * source when the ReversibleEdge is reversed and skipReversal is off. y2m maps counterpart nodes
   * and edges back, and m2y is filled in place for the caller.
   */
  private Map createNodes(a0 yworks, Map m2y) {

	Map y2m = new HashMap();

	for (NodeCursor nodes = this.nodeCursor(); nodes.valid(); ) {

	  Node  node = nodes.node();
	  y_2 y = yworks.try__2();

	  Dimension2D d = defaultNodeSize;
	  yworks.a(y, d.getWidth() +2, d.getHeight() +2);

	  m2y.put(node, y);
	  y2m.put(y, node);
	}

	for (EdgeCursor edges = this.edgeCursor(); edges.valid(); ) {

	  EdgeEntry e = (EdgeEntry)edges.edge();

	  y_2 source = (y_2)m2y.get(e.source);
	  if(source==null) {
		source = yworks.try__2();

		Dimension2D d = defaultNodeSize;
		yworks.a(source, d.getWidth() +2, d.getHeight() +2);

		m2y.put(e.source, source);
		y2m.put(source, e.source);
	  }

	  y_2 target = (y_2)m2y.get(e.target);
	  if(target==null) {
		target = yworks.try__2();

		Dimension2D d = defaultNodeSize;
		yworks.a(target, d.getWidth() +2, d.getHeight() +2);

		m2y.put(e.target, target);
		y2m.put(target, e.target);
	  }

	  y.d.h edge = null;
	  if(((ReversibleEdge)e.getEdge()).isReversed() && !skipReversal) {
		edge = yworks.a(target, source);
	  } else {
		edge = yworks.a(source, target);
	  }
	  y2m.put(edge, e);
	}

	return y2m;
  }

}
