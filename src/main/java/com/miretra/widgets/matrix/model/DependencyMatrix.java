package com.miretra.widgets.matrix.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.matrix.MatrixEntry;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A square dependency matrix over entries: the cell (i, j) is the dependency of entry i on entry j, if any.
 */
public class DependencyMatrix {

  private final List entries;

  public DependencyMatrix(List entries) {
    this.entries = new ArrayList(entries);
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
   * The edge from the row entry's node to the column entry's node, or null.
   */
  public Object getCell(int row, int column) {
    HiNode from = ((MatrixEntry) entries.get(row)).getNode(true);
    HiNode to = ((MatrixEntry) entries.get(column)).getNode(true);
    if (from == null || to == null || from.getOutEdges() == null)
      return null;
    for (Iterator i = from.getOutEdges().iterator(); i.hasNext();) {
      Edge e = (Edge) i.next();
      if (e.target != null && e.target.payload == to)
        return e;
    }
    return null;
  }
}
