package com.miretra.foundation.layering.edit;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternSource;
import com.miretra.foundation.layering.runtime.Diagram;
import com.miretra.foundation.model.HiNode;

/**
 * Expands one cell from the model: the children of the node the cell stands for become its nested
 * cells, laid out in layers.
 */
public class ExpandSingleOp extends ExpandCollapseOp {

  protected final Diagram diagram;
  protected final PatternSource builder;
  protected final Graph graph;
  /** the cell expanded last */
  protected Cell current;

  public ExpandSingleOp(Diagram diagram, Cell cell, Graph graph, PatternSource builder) {
    // Only the given cell is acted on.
    super(new Object[] { cell });
    this.diagram = diagram;
    this.graph = graph;
    this.builder = builder;
  }

  /** Set once the op expanded a cell that was collapsed. */
  protected boolean expanding = false;

  /** Lays the children of the cell's node out in its nested grid and expands the cell. */
  protected void expandNode(Cell cell, boolean flat) {
    HiNode node = cell.getSpec() != null ? cell.getSpec().getNode() : null;
    if (node == null || !node.canHaveChildren())
      return;
    // Records an actual expansion, as opposed to laying out an open cell again.
    if (!cell.isExpanded())
      expanding = true;
    // Clears the nested cells before the children are laid out again.
    cell.unwrap();
    Breakout helper = createLayoutHelper();
    helper.setFlat(flat);
    helper.populateNode(cell.getChildGrid(), node, 1);
    cell.setExpanded(true);
  }

  /** The helper that lays out the children. */
  protected Breakout createLayoutHelper() {
    return new Breakout(builder);
  }

  @java.lang.Override
  public void navigate() {
    if (cellMap == null)
      return;
    // Only the single cell given is expanded.
    Cell cell = (Cell) cellMap.values().iterator().next();
    HiNode node = cell.getSpec() != null ? cell.getSpec().getNode() : null;
    if (node == null || !node.canHaveChildren())
      return;
    if (!cell.isExpanded())
      expanding = true;
    cell.unwrap();
    Breakout helper = createLayoutHelper();
    // navigate always lays out flat; expandNode lets the caller choose.
    helper.setFlat(true);
    helper.populateNode(cell.getChildGrid(), node, 1);
    cell.setExpanded(true);
    // Kept so callers can find the cell after the edit.
    current = cell;
  }
}
