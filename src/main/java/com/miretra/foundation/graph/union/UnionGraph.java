package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.GraphXmlListener;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.props.PropertyException;
import com.miretra.util.key.Keyed;
import com.miretra.util.xml.XmlWriter;

import java.io.IOException;

/**
 * The purpose of this class is to capture the following information between
 * two graphs:
 *
 *  - which nodes occur in only the left graph, only the right graph, or both
 *  graphs; which edges occur in either graph, both graphs, or neither; 
 *  edge weights, edge flags.
 *
 */
public class UnionGraph extends Graph implements GraphXmlListener {

  // Side enumeration values
  public static final int LEFT = 0;
  public static final int RIGHT = 1;

  // Returns the index of the other side. 0---> 1, 1---> 0
  public static int otherIndex(int index) {
    // Any index other than LEFT maps to LEFT.
    return index == LEFT ? RIGHT : LEFT;
  }

  private final Graph[] graphs; // the graphs we are managing!


  /**
   * Constructs a union graph.  
   */
  public UnionGraph(Graph left, Graph right) {
    graphs = new Graph[2];
    // Left comes first: the right pass depends on left nodes already being added, and
    // UnionEdge.link keeps the values of the first side linked.
    graphs[LEFT] = left; // side order is important!
    graphs[RIGHT] = right;
    // Must iterate twice. Once for the left, then again for the right.
    for (int side = 0; side < graphs.length; side++) {
      int other = otherIndex(side);
      // Match and add all the "initial" nodes...
      for (NodeCursor nc = graphs[side].nodeIterator(); nc.hasNext();) {
        // Get Next node and remember...
        Node lhs = nc.next();
        // Find the corresponding node in the graph on the other side
        Node rhs = graphs[other].findEquivalent(lhs);
        // nodes[side] holds this side's node, nodes[other] its counterpart
        Node[] nodes = new Node[2];
        nodes[side] = lhs;
        // rhs is null when the other graph has no equivalent, which makes the node one-sided.
        nodes[other] = rhs;
        // The union node is built before the duplicate check. On the right pass it is discarded
        // when a left counterpart exists, because the left pass already added that pair.
        UnionNode unionNode = new UnionNode(this, nodes);
        // If it is the left side, add the node indescriminantly...
        // otherwise if it is the right side make sure it isn't a duplicate
        // as in, it doesn't already exist on the left graph...
        if (side == LEFT || unionNode.getNode(LEFT) == null)
          addNode(unionNode);
      }
    }
    // Now that the nodes have been added, connect all existing edges
    // on both sides.
    for (NodeCursor nc = this.nodeIterator(); nc.hasNext();) {
      UnionNode unionNode = (UnionNode) nc.next();
      // For each of the constituent nodes...
      for (int side = 0; side < 2; side++) {
        Node node = unionNode.getNode(side);
        // It may be null if the unionNode came from only
        // one of the constituent graphs.
        if (node != null) {
          for (EdgeCursor ec = node.edgeIterator(0); ec
              .hasNext();) {
            Edge edge = ec.next();
            // Both sides resolve targets through findMatching on this graph. When connectTo yields
            // the same UnionEdge for the left and the right edge, link fills both slots.
            Node t = findMatching(edge.target, true);
            // Create the new edge on "this" graph, remember it is of type
            // UnionEdge
            UnionEdge e = (UnionEdge) unionNode.connectTo(t); // a UnionEdge
            // will spring forth...
            e.link(edge, side);
          }
        }
      }
    }
  }


  @Override
  protected Edge createEdge(Node source, Node target) {
    // Every edge connectTo creates here is a UnionEdge, which the constructor's cast depends on.
    return new UnionEdge(source, target);
  }


  /**
   * @param index the constituent graph to return
   */
  public Graph getGraph(int index) {
    return graphs[index];
  }


  // Static method used by UnionNode and UnionEdge... Determines the value
  // returned by getMembership()
  static String membershipOf(Membership n) {
    // Returns the constants themselves, so callers may compare results with ==.
    return n.getSide(LEFT) != null ? (n.getSide(RIGHT) != null ? Membership.BOTH
        : Membership.LEFT_ONLY) : (n.getSide(RIGHT) != null ? Membership.RIGHT_ONLY : Membership.NEITHER);
  }

  // implements GraphXmlListener

  public void readAttributes(PropertyMap p2) {
  }


  public void writeGraph(XmlWriter writer, Graph graph) throws IOException {
    if (graph instanceof UnionGraph)
      writer.writeAttribute("style", "union");
  }

  public void writeNode(XmlWriter writer, Node node) throws IOException {
    if (node instanceof UnionNode)
      writeMembership(writer, (UnionNode) node);
  }

  public void writeEdge(XmlWriter writer, Edge edge) throws IOException {
    if (edge instanceof UnionEdge) {
      UnionEdge ue = (UnionEdge) edge;
      writeMembership(writer, ue);
      // Differences are written only for edges on both sides, since they are 0 otherwise.
      if (ue.getMembership() == Membership.BOTH) {
        writer.writeIntAttribute("~weight", ue.getWeightDifference());
        writer.writeIntAttribute("~flags", ue.getFlagDifference());
      }
    }
  }

  private void writeMembership(XmlWriter writer, Membership um) {
    writer.writeAttribute("member-of", um.getMembership());
  }

  // implements GraphXmlListener

  public Keyed readNode(int id, String key, PropertyMap p2)
      throws PropertyException {
    // UnionGraph doesn't know how to process this node type
    throw new UnsupportedOperationException(
        "UnionGraph can write but not read!");
  }

}
