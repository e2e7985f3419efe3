/*
 * Writes plain-text dumps of graphs to the PrintStream given at construction: node and edge
 * listings, layer statistics, cycle counts with timing, and the nesting of subgraphs. Each public
 * method frames its output with 50-character rule lines from printRule, and the small print
 * helpers write "name: value" lines. Nested content is handled by recursion: printGraphBody
 * descends into SpecialNode subgraphs with a deeper indent prefix, and printTree descends through
 * nodes that report a subgraph.
 */
package com.miretra.foundation.graph.debug;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.SpecialNode;
import com.miretra.foundation.graph.cycle.WeightStep;
import com.miretra.foundation.graph.layering.FesLayering;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A simple txt command dump for graphs
 */
public class GraphPrinter {

  final PrintStream out;


  public GraphPrinter(PrintStream out) {
    this.out = out;
  }


  void printLine(String s) {
    out.println(s);
  }


  void printLong(String name, long value) {
    out.print(name);
    out.print(": ");
    out.println(value);
  }


  void printDouble(String name, double value) {
    out.print(name);
    out.print(": ");
    out.println(value);
  }


  /**
   * The width is fixed at 50 characters, and println(char[]) prints the characters themselves
   * rather than the array object.
   */
  void printRule(char c) {
    char[] chars = new char[50];
    Arrays.fill(chars, c);
    out.println(chars);
  }


  public void printGraph(Graph graph) {
    printGraph(graph, "");
  }


  public void printGraph(Graph graph, String desc) {
    printGraphBody(graph, desc, "");
  }


  /**
   * The prefix grows by two spaces per subgraph level, so a subgraph inside a subgraph is indented
   * four spaces, and every line of the block carries it, including the totals.
   */
  private void printGraphBody(Graph graph, String desc, String prefix) {
    printRule('=');
    printLine(prefix + "Content " + desc);
    printLong(prefix + "Total nodes", graph.getNodes().size());
    printLong(prefix + "Total edges", graph.getEdges().size());
    printRule('-');

    for (NodeCursor nc = graph.nodeIterator(); nc.hasNext(); ) {
      Node node = nc.next();
      out.print(prefix);
      out.println(node);

      // Only edges from edgeIterator(0) are listed, each shown by its target and weight after
      // "---> " and "   #".
      for (EdgeCursor ec = node.edgeIterator(0); ec.hasNext(); ) {
        Edge edge = ec.next();
        out.print(prefix);
        out.print("---> ");
        out.print(edge.target);
        out.print("   #");
        out.print(edge.getWeight());
        out.println();
      }

      if (node instanceof SpecialNode) {
        SpecialNode sn = (SpecialNode) node;
        if (sn.getSubgraph() != null) printGraphBody(sn.getSubgraph(), "Subgraph", prefix + "  ");
      }
    }
    printRule('=');
  }


  public void printLayers(FesLayering layering, boolean printNodes) {
    FesLayering.LayeringStats stats = layering.newStats();
    printRule('=');
    printLong("Num layers", layering.getLayerCount());
    printLong("LC", stats.getNonDownCount());
    printDouble("NLC", stats.getNonDownRatio());
    printDouble("WLC", stats.getWeightedLength());
    printRule('=');

    if (printNodes) {
      // Layers print from the highest index down to 0, one line per layer, with each node preceded
      // by two spaces.
      for (int i = layering.getLayerCount() - 1; i >= 0; i--) {
        FesLayering.FesLayer layer = layering.getLayer(i);
        for (int j = 0; j < layer.size(); j++) {
          out.print("  ");
          out.print(layer.getNode(j));
        }
        out.println();
      }
    }

    printRule('=');
  }


  public void printCycles(Graph graph, boolean printAll) {
    // Duration is wall-clock milliseconds around the cycle search alone, not the printing.
    long time = System.currentTimeMillis();
    List cycles = WeightStep.findCycles(graph);
    time = System.currentTimeMillis() - time;

    printRule('=');
    printLine("Cycles");
    printLong("Num found", cycles.size());
    printLong("Duration", time);

    if (printAll)
      for (Iterator it = cycles.iterator(); it.hasNext(); ) out.println(it.next());

    printRule('=');
  }


  public void printStructure(Graph graph) {
    printRule('=');
    printLine("Structure");
    printTree(graph, "root", 0);
    printRule('=');
  }


  private void printTree(Graph g, String desc, int depth) {
    // Each depth level adds three spaces of indent, and only the root and nodes that have a
    // subgraph get a line, so leaf nodes never appear.
    for (int i = 0; i < depth; i++) out.print("   ");
    out.println(desc);

    for (NodeCursor cc = g.nodeIterator(); cc.hasNext(); ) {
      Node n = cc.next();
      if (n.hasSubgraph()) printTree(n.getSubgraph(), n.toString(), depth + 1);
    }

  }

}
