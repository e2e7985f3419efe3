package com.miretra.widgets.matrix.model;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.matrix.MatrixEntry;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A square dependency matrix over entries: the cell (i, j) is the dependency of entry i on entry j, if any.
 */
public class DependencyMatrix {

  private final List entries;

  /** The graph whose edges are the dependencies between the entries' nodes. */
  private final Graph graph;

  public DependencyMatrix(List entries, Graph graph) {
    // The entries are copied, so later changes to the caller's list do not change the matrix.
    this.entries = new ArrayList(entries);
    this.graph = graph;
  }

  public int getRowCount() {
    return entries.size();
  }

  public int getColumnCount() {
    return entries.size();
  }

  public Object getItem(int index) {
    return entries.get(index);
  }

  /**
   * The graph's edge from the row entry's node to the column entry's node, or null.
   */
  public Object getCell(int row, int column) {
    // Every entry must be a MatrixEntry.
    HiNode from = ((MatrixEntry) entries.get(row)).getNode(true);
    HiNode to = ((MatrixEntry) entries.get(column)).getNode(true);
    Node a = from == null ? null : graph.findNode(from.getKey(), false);
    Node b = to == null ? null : graph.findNode(to.getKey(), false);
    // An entry without a node, or whose node is not in the graph, gives an empty cell.
    return a == null || b == null ? null : a.edgeTo(b);
  }
}
