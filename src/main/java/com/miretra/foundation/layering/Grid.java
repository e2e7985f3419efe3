package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.AttributeReader;
import com.miretra.util.xml.XmlUtil;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * <p>
 * Title: Architecture Matrix Layering
 * </p>
 *
 * <p>
 * Description: An Architecture Diagram as a layered list of named, metadata
 * bearing elements.
 * </p>
 *
 * @see Cell
 */
public class Grid extends AbstractGrid {

  private final LayeringModel model;
  private String name = null;
  private String description = null;
  private boolean enforce = true;
  private boolean locked = true;
  boolean edited = false;
  private final Cell root;
  /**
   * Keeps at most 5 saved XML snapshots for undo and redo.
   */
  private final com.miretra.util.StateHistory history = new com.miretra.util.StateHistory(5);
  private boolean applied = false;

  /**
   * Whether or not this matrix is strict (false by default)
   */
  protected boolean strict = false;

  /**
   * Creates a new Grid
   *
   * @param model the parent model
   */
  public Grid(LayeringModel model) {
    this.model = model;
    this.root = model.createRoot();
  }

  @java.lang.Override
  public void copyFrom(LayeringItem li) {
    // Throws ClassCastException if given anything other than a Grid. Rows, overrides and the
    // locked flag are not copied.
    Grid brm = (Grid)li;
    name = brm.name;
    description = brm.description;
    enforce = brm.enforce;
    root.setExcludes(brm.getRoot().getExcludes());
    strict = brm.strict;
  }

  /**
   * Returns true once this grid's initial state has been saved by apply()
   */
  public boolean isApplied() {
    return applied;
  }

  /**
   * Saves the current state the first time it is called and marks this grid
   * as applied.
   */
  public void apply() {
    // Only the first call saves, so the pre-edit baseline is captured once per grid.
    if(!applied) {
      saveState();
      applied = true;
    }
  }

  /**
   * Saves the current state of this grid for use by undo/redo.
   */
  public void saveState() {
    if(history != null) history.push(toXml(0));
  }

  /**
   * Restores the most-recently stored state of this grid
   */
  public void undo() {

    // don't do anything if no history is being kept
    if(history != null) {
      // The snapshot is cast without a null check. The caller is expected to test canUndo first,
      // since loadRows would otherwise fail on a null element.
      Element e = (Element)history.undo();
      // The grid is reset before reloading so that rows from the current state do not survive into
      // the restored one.
      reset();
      // load the last-saved state
      loadRows(e);
    }

  }

  /**
   * Re-stores a previously-undone state of this grid
   */
  public void redo() {

    // don't do anything if no history is being kept
    if(history != null) {
      // As with undo, the snapshot is reloaded into an emptied grid, and canRedo should be checked
      // first.
      Element e = (Element)history.redo();
      reset();
      loadRows(e);
    }

  }

  /**
   * Returns true if there is UNDO-LOG information to allow this model to
   * "rewind" to deeper history
   */
  public boolean canUndo() {
    return history != null ? history.canUndo(): false;
  }

  /**
   * Returns true if there is UNDO-LOG information to allow this model to
   * "fast-forward"
   */
  public boolean canRedo() {
    return history != null ? history.canRedo(): false;
  }

  /**
   * Returns this grid
   *
   * @return this grid
   */
  @java.lang.Override
  public final Grid getModel() {
    return this;
  }

  /** The layering model the grid belongs to. */
  public final LayeringModel getLayeringModel() {
    return model;
  }

  public LayeringModel getParentModel() {
    return model;
  }

  /** The editor that executes edits on this grid, saving its undo states: the parent model. */
  public LayeringModel getHistory() {
    return getParentModel();
  }

  /** The same as getHistory: the model that executes edits and tells its listeners of them. */
  public LayeringModel getEditManager() {
    return getParentModel();
  }

  /**
   * Returns the name associated with this matrix.
   *
   * @return the name
   */
  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the description associated with this grid (may be null)
   *
   * @return the description, or null if there is none
   */
  public final String getDescription() {
    return description;
  }

  /**
   * Sets the description for this grid
   *
   * @param s the description
   */
  public final void setDescription(String s) {
    description = s;
  }

  /**
   * Returns true if this matrix is enforced
   *
   * @return enforced[true/false]
   */
  public final boolean isEnforce() {
    return enforce;
  }

  /**
   * Sets this matrix to be enforced (or not).
   *
   * @param enforce enforced/no enforcement
   */
  public final void setEnforce(boolean enforce) {
    this.enforce = enforce;
  }

  /**
   * Returns true if this grid is locked, false otherwise.
   * 
   * @return whether or not this grid is locked
   */
  public final boolean isLocked() {
    return locked;
  }

  /**
   * Sets whether this grid is locked.
   * 
   * @param lock whether or not this grid has been locked
   */
  public final void setLocked(boolean lock) {
    this.locked = lock;
  }

  /**
   * Returns if this matrix has been updated
   */
  public boolean isEdited() {
    return edited;
  }

  public final Cell getRoot() {
    return root;
  }

  public final void setPatternProvider(ElementSpec pp) {
    root.setSpec(pp);
  }

  /**
   * Accessor for the matrix's "strict" flag
   *
   * @return true if this matrix is strict, false if not
   */
  public boolean isStrict() {
    return strict;
  }

  /**
   * Sets the flag for whether this matrix is strict
   *
   * @param flag the strictness status for this matrix
   */
  public final void setStrict(boolean flag) {
    this.strict = flag;
  }

  /**
   * Starts from the top grid with no collecting cell, so unmapped cells at the top level
   * contribute nothing.
   */
  public void updateOverrides() {
    collectExcludes(null, this, false);
  }

  /**
   * Merges the excludes found below the cell into it; recursive (or override) takes every
   * level of its nested grids, mapped cells included.
   */
  public void collectExcludes(Cell cell, boolean override, boolean recursive) {
    if(cell != null && cell.hasChildGrid())
      collectExcludes(cell, cell.getChildGrid(), override || recursive);
  }

  /**
   * Selects the cell, clearing the other selected cells unless additive. A null cell only clears.
   */
  public void setFocus(Cell cell, boolean additive, boolean ordered) {
    if(!additive) {
      for(Iterator i = getCellList(true, false).iterator(); i.hasNext();)
        ((Cell) i.next()).setSelected(false);
    }
    if(cell != null)
      cell.setSelected(true);
  }

  /** The runtime cell, at any depth, whose pattern is the given text, or null. */
  public com.miretra.foundation.layering.runtime.EditTarget findByPattern(String pattern) {
    for(Iterator i = getCellList(true, false).iterator(); i.hasNext();) {
      Cell c = (Cell) i.next();
      if(c instanceof com.miretra.foundation.layering.runtime.EditTarget && c.getSpec() != null
          && pattern.equals(c.getSpec().getText()))
        return (com.miretra.foundation.layering.runtime.EditTarget) c;
    }
    return null;
  }

  /**
   * Descends the grids, merging the excludes of each cell into the nearest
   * enclosing mapped cell.
   *
   * @param cell the cell collecting excludes, or null
   * @param grid the grid to process
   * @param override if true, every cell's excludes are merged into the given cell
   */
  private void collectExcludes(Cell cell, AbstractGrid grid, boolean override) {
    for(int i = 0; i < grid.getRowCount(); i++) {
      LayerRow currentRow = grid.getRow(i);

      for(int j = 0; j < currentRow.getCellCount(); j++) {
        Cell currentCell = currentRow.getCell(j);
        // Unmapped cells, or every cell once override is true, hand their excludes upward into the
        // collecting cell. Mapped cells instead become the collector for their own subtree.
        if(!currentCell.isMapped() || override) {
          if(cell != null) {
            if(currentCell.getExcludes() != null) {
              // Excludes accumulate as comma-joined text, which matches the comma splitting in
              // ExcludeList. Running the method again appends the same text a second time.
              if(cell.getExcludes() != null) cell.setExcludeText(cell.getExcludes() + ","
                  + currentCell.getExcludes());
              else cell.setExcludes(currentCell.getExcludes());
            }

            if(currentCell.hasChildGrid()) {
              // Below an unmapped cell, the whole subtree is forced into the same collector,
              // mapped cells included.
              collectExcludes(cell, currentCell.getChildGrid(), true);
            }
          } else if(currentCell.hasChildGrid()) {
            collectExcludes(null, currentCell.getChildGrid(), false);
          }
        } else {
          if(currentCell.hasChildGrid()) {
            collectExcludes(currentCell, currentCell.getChildGrid(), false);
          }
        }

        // Children are still visited before a collapsed cell is collapsed, so their excludes have
        // been merged first.
        if(!currentCell.isExpanded() && currentCell.hasChildGrid()) {
          currentCell.collapse();
        }
      }
    }
  }

  @java.lang.Override
  protected void loadRows(Element e) {

    super.loadRows(e);

    name = e.getAttributeValue("name");
    // A missing enforce attribute loads as false, although a new grid defaults to true.
    enforce = new AttributeReader(e).getBoolean("enforce", false);
    locked = new AttributeReader(e).getBoolean("locked", true);
    strict = new AttributeReader(e).getBoolean("strict", false);

    root.clearExcludes();
    // Excludes are cleared first so that a load replacing an earlier state does not keep stale
    // exclude text.
    String excludes = new AttributeReader(e).getString("excludes");
    if(excludes != null) root.setExcludeText(excludes);

    description = null;
    Element descTag = e.getChild("description");
    if(descTag != null) {
      String s = descTag.getTextTrim();
      if(s.length() > 0) description = s;
    }

    List oel = e.getChildren(OVERRIDE_TAG);
    for(Iterator i = oel.iterator(); i.hasNext();) {
      Element oe = (Element)i.next();
      // Names are resolved against cells already built by super.loadRows, so the rows must be
      // loaded before the overrides.
      Cell source = findCellByName(oe.getAttributeValue("source"));
      Cell target = findCellByName(oe.getAttributeValue("target"));

      // Non-short-circuit &, but both operands are plain null tests, so the result is the same as
      // with &&.
      if(source != null & target != null) {
        // Assumed to return a non-null override for a resolved pair. Any failure inside the try is
        // silently ignored.
        Override ov = source.getOverride(target);
        try {
          String allowed = oe.getAttributeValue("allowed");
          // The match ignores case; any other value leaves the override at its matrix-derived
          // default.
          if(allowed != null && allowed.toLowerCase().equals("true")) {
            ov.allowed = true;
          } else if(allowed != null && allowed.toLowerCase().equals("false")) {
            ov.allowed = false;
          }
        } catch(Exception ex) {
        }
      } else {
        HeadwayLogger.info("[Warning] LayeringModel.init(Element) - unresolved override. Ignoring... ");
        HeadwayLogger.info("  Override Source: " + source);
        HeadwayLogger.info("  Override Target: " + target);
      }
    }

  }

  @java.lang.Override
  public Element toXml(int opts) {
    Element r = super.toXml(opts);

    // One override element is written for every override on every cell, in cell order.
    List ch = getAllCells();
    for(int i = 0; i < ch.size(); i++) {
      Iterator j = ((Cell)ch.get(i)).overrideIterator();
      while(j.hasNext()) {
        Element ex = ((Override)j.next()).toXml(opts);
        if(ex != null) r.getChildren().add(ex);
      }
    }

    XmlUtil.setAttribute(r, "name", getName());
    XmlUtil.setAttribute(r, "enforce", enforce);
    XmlUtil.setAttribute(r, "locked", locked);
    XmlUtil.setAttribute(r, "strict", strict);

    XmlUtil.setAttribute(r, "excludes", root.getExcludes());

    if(description != null) {
      Element desc = new Element("description");
      desc.setText(description);
      r.getChildren().add(desc);
    }

    return r;
  }
}
