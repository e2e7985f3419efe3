package com.miretra.foundation.layering.edit;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.runtime.Diagram;
import com.miretra.foundation.layering.runtime.EditTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Levelizes the selected cells: they are put into rows so that each cell sits above the cells it
 * uses, going by the dependencies of the given graph. When deep, the nested cells of each are
 * levelized too.
 */
public class LayerAssignOp extends CellEditOp {

  protected final Diagram diagram;
  private final Graph graph;
  private final boolean deep;

  /** The diagram the cells are assigned to layers in. */
  public Diagram getTarget() {
    return diagram;
  }

  public LayerAssignOp(Diagram diagram, List selection, Graph graph, boolean deep) {
    super(selection);
    this.diagram = diagram;
    this.graph = graph;
    this.deep = deep;
  }

  @java.lang.Override
  public void navigate() {
    levelize(getCells());
  }

  private void levelize(List cells) {
    // A single cell, or one without a row, is not levelized at this grid level.
    if (cells.size() > 1 && ((Cell) cells.get(0)).getRow() != null) {
      AbstractGrid grid = ((Cell) cells.get(0)).getRow().getGrid();
      List same = new ArrayList();
      // Only cells sharing the first cell's grid are moved; the others stay where they are.
      for (Object o : cells)
        if (((Cell) o).getRow() != null && ((Cell) o).getRow().getGrid() == grid)
          same.add(o);
      assign(grid, same);
    }
    // Nested cells are levelized even when the top level was skipped.
    if (deep)
      for (Object o : cells) {
        Cell c = (Cell) o;
        if (c.hasChildGrid())
          levelize(c.getChildGrid().getCells(false));
      }
  }

  /** Puts the cells into new rows of the grid by their dependency level, the using cells on top. */
  private void assign(AbstractGrid grid, List cells) {
    Map cellOf = new HashMap();
    // Maps each graph payload to the cell holding it; a payload found in two cells keeps the later
    // one.
    for (Object o : cells)
      if (o instanceof EditTarget)
        for (Object n : ((EditTarget) o).getAllItems())
          cellOf.put(((Node) n).payload, o);
    Map uses = new HashMap();
    for (Object o : cells)
      uses.put(o, new HashSet());
    if (graph != null)
      for (Object e : graph.getEdges()) {
        Object s = cellOf.get(((Edge) e).source.payload), t = cellOf.get(((Edge) e).target.payload);
        // Edges within one cell, or to cells not selected, are ignored.
        if (s != null && t != null && s != t)
          ((Set) uses.get(s)).add(t);
      }
    // level = longest chain of used cells below, bounded so that cycles end
    Map level = new HashMap();
    for (Object o : cells)
      level.put(o, 0);
    // One pass per cell, with levels capped at count - 1 so cycles stop. If a uses b and b uses c,
    // then c is 0, b is 1 and a is 2.
    for (int pass = 0; pass < cells.size(); pass++)
      for (Object o : cells)
        for (Object t : (Set) uses.get(o))
          if ((Integer) level.get(o) < (Integer) level.get(t) + 1)
            level.put(o, Math.min(cells.size() - 1, (Integer) level.get(t) + 1));
    int top = 0;
    for (Object o : cells)
      top = Math.max(top, (Integer) level.get(o));
    LayerRow[] rows = new LayerRow[top + 1];
    // All cells leave their rows before any new row is added.
    for (Object o : cells)
      removeFromRow((Cell) o);
    // Rows are created from the highest level down, so the using cells come first.
    for (int l = top; l >= 0; l--)
      for (Object o : cells)
        if ((Integer) level.get(o) == l) {
          if (rows[l] == null)
            rows[l] = grid.addRow();
          rows[l].addCell(rows[l].getCellCount(), (Cell) o);
        }
  }
}
