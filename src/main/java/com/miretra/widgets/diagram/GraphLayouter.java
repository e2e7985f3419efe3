/*
 * Lays out a Graph by copying its nodes and edges into an a0 graph, configuring an an instance
 * from kind and includeTags, and running it through bd. It then writes node locations, edge bend
 * points and edge label locations back through the SizeProvider. The SizeProvider supplies sizes
 * on the way in and receives every result on the way out. The reverse map built while copying is
 * what links result objects back to model nodes and edges. Each call builds fresh objects, so
 * calls share no state.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.Relation;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.layout.LayoutAlgorithm;
import com.miretra.foundation.graph.layout.SizeProvider;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.c.a0;
import y.c.as;
import y.c.bd;
import y.c.bh;
import y.c.bo;
import y.c.h.an;
import y.c.i_2;

public class GraphLayouter implements LayoutAlgorithm {

  /**
   * Accepted values for the kind argument of applyLayout.
   */
  public static final int KIND_ONE=1;
  public static final int KIND_TWO=2;
  public static final int KIND_THREE=3;
  public static final int KIND_FOUR=4;

  public GraphLayouter() {}

  public void applyLayout(Graph graph, SizeProvider sp, int kind, boolean includeTags) {

    a0 yGraph = new a0();

    // copy the nodes and edges from the headway graph to yworks and
    // get handles to each
    Map nodeMap = mapNodesAndEdges(graph, sp, yGraph);

    // create settings used by the layout algorithm
    an layout = new an();
    layout.b((byte) 1);
    // Maps kind to the byte passed to for__2: ONE gives 0, TWO gives 2, THREE gives 1 and FOUR
    // gives 3. Any other kind leaves for__2 uncalled.
    if(kind==KIND_ONE)
      layout.for__2((byte) 0);
    else if(kind==KIND_TWO)
      layout.for__2((byte) 2);
    else if(kind==KIND_THREE)
      layout.for__2((byte) 1);
    else if(kind==KIND_FOUR)
      layout.for__2((byte) 3);
    layout.r(true);
    layout.fN().for_(0.0);
    layout.fN().int_(0.0);
    layout.fN().do__2(false);
    layout.fN().a(0.0);
    layout.fN().do_(0.0);
    layout.fN().if__2(true);
    layout.fN().a(true);
    layout.fG().a(0.5);
    layout.aM(false);
    layout.aL(false);
    layout.C(30.0);
    layout.E(30.0);
    layout.B(30.0);
    layout.D(35.0);

    // includeTags also decides whether a new f.k instance or null is passed to for_.
    layout.p(includeTags);
    if (includeTags)
      layout.for_(new y.c.f.k());
    else
      layout.for_(null);

    y.c.h.a.g compactGroupLayouter = layout.fV();
    compactGroupLayouter.a(false);

    // apply layout
    new bd(layout).if_(yGraph);

    // Results are read from the same yGraph the layout ran on and mapped back through nodeMap.
    applyResults(yGraph, graph, sp, nodeMap);

    layout.p(false);
  }

  /**
   * Adds one node per model node, sized from the SizeProvider plus 2 in each dimension, so a 40 by
   * 20 node becomes 42 by 22. It then adds one edge per model edge, carrying a single label sized
   * the same way from getEdgeSize. Only the reverse map is returned; the forward map serves just
   * to look up edge endpoints.
   */
  private Map mapNodesAndEdges(Graph graph, SizeProvider sp, a0 yGraph) {

    // create yworks mappings of guys for later
    Map modelToYWorks = new HashMap();
    Map yWorksToModel = new HashMap();

    // copy nodes
    NodeCursor nc = graph.nodeCursor();
    while (nc.hasNext()) {
      Node node = nc.next();
      y.d.y_2 yNode = yGraph.try__2();
      Dimension2D size = sp.getNodeSize(node);
      yGraph.a(yNode, size.getWidth() + 2, size.getHeight() + 2);
      modelToYWorks.put(node, yNode);
      yWorksToModel.put(yNode, node);
    }

    // copy edges
    EdgeCursor ec = graph.edgeCursor();
    while (ec.hasNext()) {
      // Each edge is cast to Relation, so a graph holding other Edge types throws
      // ClassCastException here.
      Relation edge = (Relation) ec.next();
      // An endpoint not in this graph's node cursor gives a null lookup.
      y.d.y_2 source = (y.d.y_2) modelToYWorks.get(edge.from);
      y.d.y_2 target = (y.d.y_2) modelToYWorks.get(edge.to);
      y.d.h yEdge;
      // Hierarchical relations are added with endpoints swapped, running from to to from.
      if (!edge.isHierarchical())
        yEdge = yGraph.a(source, target);
      else
        yEdge = yGraph.a(target, source);

      // give each yWorks edge a label sized like the edge's tag
      Dimension2D size = sp.getEdgeSize(edge);
      bo label = new bo();
      label.a(new y.b.k(0.0, 0.0, size.getWidth()+2, size.getHeight() +2));
      label.a(new y.c.ac((byte) 1));
      label.a((byte) 0);
      yGraph.a(yEdge, new i_2[]{label});
      yWorksToModel.put(yEdge, edge);
    }
    return yWorksToModel;
  }

  /**
   * Walks every result node and edge, maps each back through yWorksToModel and hands its positions
   * to the SizeProvider.
   */
  private void applyResults(a0 yGraph, Graph graph,
      SizeProvider sp, Map yWorksToModel) {

    // copies def coords of nodes backs to the model
    Iterator yNodes = yGraph.if_();
    while (yNodes.hasNext()) {
      y.d.y_2 yNode = (y.d.y_2) yNodes.next();
      Node modelNode = (Node) yWorksToModel.get(yNode);
      as loc = yGraph.j(yNode);
      // do_() supplies x and a() supplies y of the node location.
      sp.setNodeLocation(modelNode, new Point2D.Double(loc.do_(),
          loc.a()));
    }

    // edge positions
    Iterator yEdges = yGraph.do_();
    while (yEdges.hasNext()) {
      y.d.h yEdge = (y.d.h) yEdges.next();
      Edge modelEdge = (Edge) yWorksToModel.get(yEdge);

      // now do bends
      yGraph.d(yEdge);
      sp.setBendPoints(modelEdge, edgeBendPoints(yGraph, yEdge));

      // now do the edge label
      i_2 labelLayout = yGraph.byte_(yEdge)[0];
      y.b.l edgeLabel = routeEdge(yGraph, yEdge, labelLayout);
      sp.setLabelLocation(modelEdge, new Point2D.Double(
          edgeLabel.a().e().a,
          edgeLabel.a().e().for_));
    }
  }

  /**
   * Asks the label's new_() result for a position built from label data, lm data for yEdge, and lm
   * data for yEdge.j() and yEdge.h(); applyResults reads its coordinates.
   */
  y.b.l routeEdge(bh lm, y.d.h yEdge, i_2 label) {
  y.b.l edgeLabelPos = label.new_().a(
            label.a(),
            lm.char_(yEdge),
            lm.try_(yEdge.j()),
            lm.try_(yEdge.h()),
            label.if_()
        );
        return edgeLabelPos;
  }

  /**
   * Converts the edge's point list to Point2D in order; an edge with no points gives an empty
   * array.
   */
  private Point2D[] edgeBendPoints(a0 yGraph, y.d.h yEdge) {

    y.b.m[] yPts = yGraph.g(yEdge).new_();
    Point2D[] bendPts = new Point2D[yPts.length];
    for (int i = 0; i < yPts.length; i++) {
      bendPts[i] = toPoint(yPts[i]);
    }
    return bendPts;
  }

  private Point2D toPoint(y.b.m yPointD) {
    // a() is used as x and if_() as y.
    return new Point2D.Double(yPointD.a(), yPointD.if_());
  }

}
