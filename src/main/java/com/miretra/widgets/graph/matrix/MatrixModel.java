package com.miretra.widgets.graph.matrix;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.widgets.graphs.GraphEvent;
import com.miretra.widgets.graphs.GraphItem;
import com.miretra.widgets.graphs.ViewObserver;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.grid.MatrixGrid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps a matrix grid showing the dependency matrix of the graph of a session, rebuilt whenever the graph
 * changes.
 */
public class MatrixModel implements ViewObserver {

  private final MatrixGrid grid = new MatrixGrid();

  public MatrixModel(ViewFlags session) {
    // Registers while still constructing; the grid already exists, since field initializers run
    // first.
    session.addView(this);
  }

  public MatrixGrid getGrid() {
    return grid;
  }

  /**
   * The matrix of the graph: its nodes in graph order, and per ordered pair of nodes (row uses column) the
   * weight of the edges from the one to the other; no cell where there are none.
   */
  static MatrixData build(Graph graph) {
    List nodes = graph.getNodeList();
    int n = nodes.size();
    Map<Object, Integer> index = new HashMap<Object, Integer>();
    MatrixData.Entry[] entries = new MatrixData.Entry[n];
    for (int i = 0; i < n; i++) {
      // Nodes are keyed by equals and hashCode; an equal node later in the list overwrites the
      // earlier index.
      index.put(nodes.get(i), Integer.valueOf(i));
      entries[i] = new MatrixData.Entry(nodes.get(i));
    }
    int[][] weight = new int[n][n];
    for (Iterator it = graph.getEdges().iterator(); it.hasNext();) {
      Edge e = (Edge) it.next();
      Integer s = index.get(e.source), t = index.get(e.target);
      // Edges whose ends are not in the node list are skipped.
      if (s != null && t != null)
        weight[s.intValue()][t.intValue()] += Math.max(1, e.getWeight());
    }
    MatrixData.Bundle[][] cells = new MatrixData.Bundle[n][n];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        if (weight[i][j] > 0) {
          // Direction 2 when the opposite cell also has edges: A→B 4 and B→A 1 mark both cells 2;
          // a self-loop is always 2.
          int dir = weight[j][i] > 0 ? 2 : 0;
          cells[i][j] = new MatrixData.Bundle(weight[i][j], dir);
        }
      }
    }
    return new MatrixData(entries, cells);
  }

  public void attach(GraphItem item) {
    grid.setModel(build(item.getGraph()));
  }

  public void detach(GraphItem item) {
    grid.setModel(null);
  }

  public void reattach(GraphItem item) {
    attach(item);
  }

  /**
   * Graph events are ignored; the grid is rebuilt only on attach and reattach.
   */
  public void handleGraph(GraphEvent event) {
  }
}
