package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * A codemap cell: the items assigned to one place of the map.
 */
public class Assignment extends EditTarget {

  public Assignment(LayeringRuntime runtime, RuntimeLayerRow row) {
    super(runtime, row);
  }

  /** This assignment and the assignments enclosing it, innermost first. */
  public Assignment[] getPath() {
    List path = new ArrayList();
    // Walks up the parents until one is not an Assignment.
    for (Cell c = this; c instanceof Assignment; c = c.getParent())
      path.add(c);
    return (Assignment[]) path.toArray(new Assignment[path.size()]);
  }

  /** 1 when the assignment takes part in violations, 3 otherwise. */
  public String getSeverity() {
    // Any positive score counts as taking part in violations.
    return getScore() > 0 ? "1" : "3";
  }
}
