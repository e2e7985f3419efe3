/*
 * Runs TangleGraph's tangle condensing on a small cyclic graph and logs, for each original node,
 * the successor set it ends up with. buildTwoTangles wires A→B plus the two cycles B↔C and D↔E.
 * printGraph copies the node list before condensing and walks that copy, because condensing
 * removes every node from the graph itself.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Node;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CyclicGraphDemo {

  public static void main(String[] args) {

    printGraph(buildTwoTangles(), "Cyclic graph (two tangles)");

  }

  private static void printGraph(final TangleGraph tangleGraph, String name) {

    HeadwayLogger.info();
    HeadwayLogger.info("==============================");
    HeadwayLogger.info(name);
    HeadwayLogger.info("==============================");
    HeadwayLogger.info();

    //save the nodes for later
    List graphNodes = new ArrayList(tangleGraph.getNodes());

    //condense tangles
    tangleGraph.condenseTangles();

    //print each original node with its collected successors
    for (Iterator i = graphNodes.iterator(); i.hasNext();) {
      Node currentNode = (Node) i.next();

      // The DemoNode travels on the graph node as userData, and merged tangle members were handed
      // the seed's set, so B and C print the same set, as do D and E.
      DemoNode node = (DemoNode) currentNode.userData;
      HeadwayLogger.info(node);
      for (Iterator j = node.getSuccessors().iterator(); j.hasNext();) {
        HeadwayLogger.info("   ");
        HeadwayLogger.info(j.next());
      }
    }
  }

  private static TangleGraph buildTwoTangles() {

    //create two tangles (B<->C and D<->E)
    TangleGraph tangleGraph = new TangleGraph();

    Node nodeA = tangleGraph.addNode(new DemoNode("A"));
    Node nodeB = tangleGraph.addNode(new DemoNode("B"));
    Node nodeC = tangleGraph.addNode(new DemoNode("C"));
    Node nodeD = tangleGraph.addNode(new DemoNode("D"));
    Node nodeE = tangleGraph.addNode(new DemoNode("E"));

    nodeA.connectTo(nodeB);
    nodeB.connectTo(nodeC);
    nodeC.connectTo(nodeB); // <- cyclic dependency!

    nodeD.connectTo(nodeE);
    nodeE.connectTo(nodeD); // <- cyclic dependency!
    return tangleGraph;
  }

  private static class DemoNode implements TangleGraph.TangleNode {
    private final Object value;

    DemoNode(Object value) {
      this.value = value;
    }

    public Object getKey() {
      return value;
    }

    public String toString() {
      return value.toString();
    }

    /* merging algorithm ==> successors */

    Set successors = new HashSet();

    public Set getSuccessors() {
      return successors;
    }

    /**
     * The set is replaced rather than copied, which is what lets merged tangle members print one
     * shared set.
     */
    public void setSuccessors(Set s) {
      successors = s;
    }
  }

}
