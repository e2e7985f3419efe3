/*
 * Checks a layering system or one model and returns only the first problem found, or null when
 * none is found. The walk goes from the system to each model, then depth first through rows,
 * cells, each cell's overrides and finally its nested grid, stopping as soon as any check fails.
 * Two maps travel with the walk of one model: one keyed by cell name and one by filter text.
 * Because nested grids receive the same maps, uniqueness is enforced across a model and all grids
 * inside it.
 */
package com.miretra.foundation.layering;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LayeringProblem {

  /**
   * subject is the item at fault; related is a second item involved, such as the earlier cell
   * holding the same name, or null.
   */
  public final LayeringItem subject, related;
  public final String message;

  public LayeringProblem(LayeringItem subject, String message) {
    this(subject, message, null);
  }

  public LayeringProblem(LayeringItem subject, String message, LayeringItem related) {
    this.subject = subject;
    this.message = message;
    this.related = related;
  }

  @java.lang.Override
  public String toString() {
    return "LSProblem on " + subject + ": " + message;
  }

  public static LayeringProblem findSystemProblem(LayeringModel system) {
    // A system with no models is itself reported as a problem, before any model is examined.
    if (system.getGridCount() == 0)
      return new LayeringProblem(system, "System has no models");

    for (int i = 0; i < system.getGridCount(); i++) {
      LayeringProblem p = findModelProblem(system.getGrid(i));
      if (p != null)
        return p;
    }

    return null;
  }

  public static LayeringProblem findModelProblem(Grid model) {
    if (!isNonBlank(model.getName()))
      return new LayeringProblem(model, "Invalid model name");

    // Each model gets fresh maps, so a cell name reused in two different models is not reported.
    return findGridProblem(model, "Model has no rows", new HashMap(), new HashMap());
  }

  private static LayeringProblem findGridProblem(AbstractGrid grid, String emptyMessage, Map cellMap, Map filterMap) {

    // emptyMessage tells a model without rows apart from an empty nested grid reached from a cell.
    if (grid.getRowCount() == 0)
      return new LayeringProblem(grid, emptyMessage);

    for (int i = 0; i < grid.getRowCount(); i++) {
      LayeringProblem p = findRowProblem(grid.getRow(i), cellMap, filterMap);
      if (p != null)
        return p;
    }

    return null;

  }

  private static LayeringProblem findRowProblem(LayerRow row, Map cellMap, Map filterMap) {

    if (row.getCellCount() == 0)
      return new LayeringProblem(row, "Row has no cells");

    for (int i = 0; i < row.getCellCount(); i++) {
      LayeringProblem p = findCellProblem(row.getCell(i), cellMap, filterMap);
      if (p != null)
        return p;
    }

    return null;

  }

  private static LayeringProblem findCellProblem(Cell cell, Map cellMap, Map filterMap) {

    if (!isNonBlank(cell.getName()))
      return new LayeringProblem(cell, "Invalid cell name");

    if (cell.hasInvalidPattern())
      return new LayeringProblem(cell, "Invalid pattern '" + cell.getPattern() + "'");

    // cell names unique?
    Cell old = (Cell) cellMap.put(cell.getName(), cell);
    // put returns the cell previously stored under this name, so a second cell named "a" gets the
    // first one as related; the map then holds the newer cell.
    if (old != null)
      return new LayeringProblem(cell, "Cell name not unique", old);

    // filters unique?
    for (int i = 0; i < cell.getFilterCount(); i++) {
      // Filters are keyed by their toString text. A cell holding two filters with the same text
      // also collides, with itself as related.
      old = (Cell) filterMap.put(cell.getFilter(i).toString(), cell);
      if (old != null)
        return new LayeringProblem(cell, "Filter not unique", old);
    }

    // check overrides
    Iterator it = cell.overrideIterator();
    while (it.hasNext()) {
      // Overrides are checked before the nested grid, so an override problem hides any problem
      // further down.
      LayeringProblem p = findOverrideProblem((Override) it.next());
      if (p != null)
        return p;
    }

    // check nested model empty
    if (cell.hasNestedGrid()) {
      // Passing the same maps makes cells in the nested grid count towards the name and filter
      // checks of the enclosing model.
      LayeringProblem p = findGridProblem(cell.getNestedGrid(), "Nested model is empty", cellMap, filterMap);
      if (p != null)
        return p;
    }

    return null;

  }

  private static LayeringProblem findOverrideProblem(Override o) {

    // Three checks run in order and the first match wins; related is the cell that contains the
    // other, or the source when both are the same.
    if (o.getSource().containsCell(o.getTarget()))
      return new LayeringProblem(o, "Source cell of override contains target cell", o.getSource());

    else if (o.getTarget().containsCell(o.getSource()))
      return new LayeringProblem(o, "Target cell of override contains source cell", o.getTarget());

    else if (o.getTarget().equals(o.getSource()))
      return new LayeringProblem(o, "Source cell of override the same as target cell", o.getSource());

    else
      return null;

  }

  private static boolean isNonBlank(String s) {
    // Null, empty and whitespace-only names all count as blank.
    return s != null && s.trim().length() > 0;
  }

}
