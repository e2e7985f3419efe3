package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.model.HiNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Expands collapsed cells and collapses expanded ones. The label of a cell tells which of the two
 * applies; the op acts on the cells sharing the label of the first cell given.
 */
public class ExpandCollapseOp extends LayeringEntry {

  public static final String EXPAND_LABEL = "+";
  public static final String COLLAPSE_LABEL = "-";
  public static final String PHYSICAL_EXPAND_LABEL = "*";
  public static final String NO_LABEL = "";

  /** the cells acted on, each mapped to itself; null when no cell was given */
  protected final Map cellMap;
  /** the label key of the first cell */
  protected final String key;
  protected final Grid model;
  /** the first cell given, or null */
  protected final Cell firstCell;

  public ExpandCollapseOp(Collection cells) {
    this(cells != null ? cells.toArray() : null);
  }

  public ExpandCollapseOp(Object[] cells) {
    // The LinkedHashMap keeps the selection order and drops duplicate cells; items that are not
    // cells are ignored.
    Map map = new LinkedHashMap();
    Cell first = null;
    if (cells != null)
      for (int i = 0; i < cells.length; i++)
        if (cells[i] instanceof Cell) {
          map.put(cells[i], cells[i]);
          if (first == null)
            first = (Cell) cells[i];
        }
    // Null rather than empty, so navigate can tell that no cell was given.
    this.cellMap = map.isEmpty() ? null : map;
    this.firstCell = first;
    // The key is built without a provider, as navigate does, so the physical label never appears
    // in a key.
    this.key = first != null ? keyOf(first, null) : null;
    // A first cell without a row leaves the op without a diagram.
    this.model = first != null && first.getRow() != null ? first.getRow().getGrid().getModel() : null;
  }

  /** The operator label shown on a cell: expand, collapse, physical expand or none. */
  public static String labelFor(Cell cell, PatternProvider provider) {
    // A nested grid decides the label by itself; the model node is consulted only when there is
    // none.
    if (cell.hasChildGrid())
      return cell.isExpanded() ? COLLAPSE_LABEL : EXPAND_LABEL;
    // Without a provider the physical label never arises here.
    if (provider != null && cell.getSpec() != null) {
      HiNode n = cell.getSpec().getNode();
      if (n != null && n.canHaveChildren() && n.getChildCount() > 0)
        return PHYSICAL_EXPAND_LABEL;
    }
    return NO_LABEL;
  }

  /** As labelFor; the physical expand label is given only when physical is true. */
  public static String labelFor(Cell cell, Object owner, boolean physical) {
    String label = labelFor(cell, owner instanceof PatternProvider ? (PatternProvider) owner : null);
    // Labels are compared by identity, which holds because labelFor returns the constants
    // themselves.
    if (label == PHYSICAL_EXPAND_LABEL && !physical)
      return NO_LABEL;
    // With physical set, any node with children gets the physical label, even without a provider.
    if (label == NO_LABEL && physical && cell.getSpec() != null && cell.getSpec().getNode() != null
        && cell.getSpec().getNode().getChildCount() > 0)
      return PHYSICAL_EXPAND_LABEL;
    return label;
  }

  /** The key under which the op groups a cell: its hidden state followed by its label. */
  public static String keyOf(Cell cell, PatternProvider provider) {
    // A shown, collapsed cell gives "shown+"; a hidden cell without a label gives "hidden".
    return (cell.isHidden() ? "hidden" : "shown") + labelFor(cell, provider);
  }

  @java.lang.Override
  public boolean isNewEntry() {
    return true;
  }

  @java.lang.Override
  public Grid getModel() {
    return model;
  }

  @java.lang.Override
  public LayeringItem getOwner() {
    return firstCell;
  }

  /** The diagram the cells belong to, when it is a running one. */
  public LayerRuntime getRuntime() {
    return model instanceof LayerRuntime ? (LayerRuntime) model : null;
  }

  public Grid getTarget() {
    return model;
  }

  @java.lang.Override
  public void navigate() {
    if (cellMap == null)
      return;
    for (Iterator i = cellMap.values().iterator(); i.hasNext();) {
      Cell cell = (Cell) i.next();
      String label = labelFor(cell, null);
      // Only cells with the first cell's hidden state and label are changed, so a mixed selection
      // is not toggled both ways.
      if (!keyOf(cell, null).equals(key))
        continue;
      if (label.equals(EXPAND_LABEL))
        cell.setExpanded(true);
      else if (label.equals(COLLAPSE_LABEL))
        cell.collapse();
    }
  }
}
