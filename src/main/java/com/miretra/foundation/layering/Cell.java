package com.miretra.foundation.layering;

import com.miretra.foundation.model.HiNode;
import com.miretra.util.pattern.PatternException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A named cell of a layering diagram: it maps the model elements matched by its spec, may hold a
 * nested grid of sub-cells and carries overrides on its dependencies to other cells.
 */
public class Cell extends LayeringItem {

  protected final LayeringModel model;
  protected LayerRow row;
  protected String name;
  protected String description;
  protected ElementSpec spec;
  protected String excludes;
  protected ElementNode childGrid;
  protected boolean verticallyExpanded = true;
  protected String visibility = VISIBILITY_PUBLIC;
  protected Color backgroundColor;
  protected Color foregroundColor;
  protected boolean disabled;
  protected boolean invalid;
  protected boolean marked;
  protected boolean selected;
  protected boolean flagged;
  protected boolean hidden;
  protected boolean fixed;
  /**
   * getOverride looks an override up before creating one, so that path adds at most one per target
   * cell. Targets are matched by identity.
   */
  protected final List overrides = new ArrayList();
  protected LayerAttr layerAttr;
  /**
   * Resolved spec patterns, filled lazily by filters(). setSpec drops them so the next read
   * resolves the new spec.
   */
  private List filterCache;

  public Cell(LayeringModel model, LayerRow row) {
    this.model = model;
    this.row = row;
  }

  // ---------------------------------------------------------------- place

  public final LayerRow getRow() {
    return row;
  }

  public final LayerRow getLayerRow() {
    return row;
  }

  public final LayeringModel getLayeringModel() {
    return model;
  }

  /** Position of this cell within its row. */
  public final int getPosition() {
    // This is -1 when the cell has no row. It is also -1 after LayerRow.removeCell, which keeps
    // the row reference but drops the cell from the row's list.
    return row != null ? row.indexOfCell(this) : -1;
  }

  /** The cell whose nested grid holds this cell, or null for a top level cell. */
  public Cell getParent() {
    // Only a nested grid (an ElementNode) has an owning cell. A cell in any other grid counts as
    // top level.
    if (row != null && row.getGrid() instanceof ElementNode)
      return ((ElementNode) row.getGrid()).getElement();
    return null;
  }

  public Cell getParentCell() {
    return getParent();
  }

  /** The cell this one was placed in (its parent cell), or null for a top level cell. */
  public Cell getSourceCell() {
    return getParent();
  }

  /** Position of this cell within its row. */
  public final int getColumn() {
    return getPosition();
  }

  /**
   * True if the item (a cell, row or grid) is this cell or lies inside its nested grid, so this cell
   * cannot be moved onto it.
   */
  public boolean isRelated(Object item) {
    // Reduce the item to the cell that owns it. A row or grid maps to the cell whose nested grid
    // it is; anything else maps to null, which never matches.
    Cell owner = item instanceof Cell ? (Cell) item
        : item instanceof LayerRow ? ownerOf(((LayerRow) item).getGrid())
        : item instanceof AbstractGrid ? ownerOf((AbstractGrid) item) : null;
    // Walk up from that cell. Meeting this cell means the item is this cell or lies under it; for
    // example, this cell's own nested grid maps to this cell.
    for (Cell c = owner; c != null; c = c.getParent())
      if (c == this)
        return true;
    return false;
  }

  private static Cell ownerOf(AbstractGrid grid) {
    return grid instanceof ElementNode ? ((ElementNode) grid).getElement() : null;
  }

  /** True if the other cell lies inside this cell's nested grid, at any depth. */
  public boolean containsCell(Cell other) {
    // Start from the other cell's parent, so a cell never contains itself and a null cell is
    // contained by nothing.
    for (Cell p = other != null ? other.getParent() : null; p != null; p = p.getParent())
      if (p == this)
        return true;
    return false;
  }

  /**
   * True if this cell may use the target according to the layering: a cell may use cells in lower
   * rows of the same grid; across grids the nearest ancestors sharing a grid decide.
   */
  public boolean canUse(Cell target) {
    Cell s = this, t = target;
    // Missing or unplaced cells impose no layering rule and are allowed.
    if (s == null || t == null || s.row == null || t.row == null)
      return true;
    List sp = s.pathFromTop(), tp = t.pathFromTop();
    // Compare the ancestor chains from the top; the first differing pair decides. Example: paths
    // [A, X] and [A, Y], with X in row 0 and Y in row 2 of A's grid, give true. Reversed, they
    // give false.
    for (int i = 0; i < Math.min(sp.size(), tp.size()); i++) {
      Cell a = (Cell) sp.get(i), b = (Cell) tp.get(i);
      if (a != b) {
        // Differing ancestors in different grids, such as two separate top grids, may never use
        // each other.
        if (a.row.getGrid() != b.row.getGrid())
          return false;
        // A smaller index is a higher row. Two cells in the same row cannot use each other.
        return a.row.getIndex() < b.row.getIndex();
      }
    }
    // one contains the other
    return true;
  }

  private List pathFromTop() {
    List path = new ArrayList();
    // Each ancestor goes to the front, so the list runs from the top level cell down to this cell.
    for (Cell c = this; c != null; c = c.getParent())
      path.add(0, c);
    return path;
  }

  /** Removes this cell's overrides, its nested grid and its links to other cells. */
  public void detachCell() {
    // Only overrides held by this cell are cleared; overrides other cells hold onto it stay.
    // Unlike unwrap, the nested grid is reset but kept.
    overrides.clear();
    if (childGrid != null)
      childGrid.reset();
  }

  void dispose() {
    // The cell stays in its row's list; LayerRow.dispose empties that list after disposing.
    detachCell();
  }

  // ---------------------------------------------------------------- names

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** Sets the description of this cell (the description edit calls it); blank text removes it. */
  public void rename(String text) {
    // Whitespace-only text clears the description. Other text is stored untrimmed.
    description = text != null && text.trim().length() > 0 ? text : null;
  }

  public String getDescription() {
    return description;
  }

  /** A name path that identifies this cell in any copy of its diagram. */
  public String getIdentity() {
    return getQualifiedName();
  }

  public void setLabel(String label) {
    setName(label);
  }

  public String getCellName() {
    return name;
  }

  /** The label shown for the cell: its name, or its spec when it has no name. */
  public String getLabel() {
    return getDisplayName();
  }

  public String getDisplayName() {
    if (name != null && name.length() > 0)
      return name;
    // An empty name counts as no name. With neither a name nor a spec, the label is empty.
    return spec != null ? String.valueOf(spec.getText()) : "";
  }

  /** The names of the enclosing cells and this one, joined by the model separator. */
  public String getQualifiedName() {
    Cell p = getParent();
    // An unnamed cell contributes an empty segment but keeps its separator.
    String own = name != null ? name : "";
    // Falls back to '.' without a model. Example: cell "views" inside cell "ui" gives "ui.views".
    return p == null ? own : p.getQualifiedName() + (model != null ? model.getSeparator() : '.') + own;
  }

  // ---------------------------------------------------------------- spec

  public ElementSpec getSpec() {
    return spec;
  }

  public void setSpec(ElementSpec spec) {
    this.spec = spec;
    // A new spec must be resolved again and starts out valid, so both the cache and the invalid
    // mark are reset.
    filterCache = null;
    invalid = false;
  }

  public ElementSpec getPattern() {
    return spec;
  }

  // The spec under the other names callers use for it.

  public ElementSpec getElement() {
    return spec;
  }

  public ElementSpec getContent() {
    return spec;
  }

  public ElementSpec getItem() {
    return spec;
  }

  public ElementSpec getModelObject() {
    return spec;
  }

  public ElementSpec getDefinition() {
    return spec;
  }

  public ElementSpec getEntry() {
    return spec;
  }

  // ---------------------------------------------------------------- kind

  public void addLayerAttr(LayerAttr attr) {
    this.layerAttr = attr;
  }

  public LayerAttr getLayerAttr() {
    return layerAttr;
  }

  /** A cell made for a layer of decorations: its layer attribute names a category, not a node. */
  public boolean isLayerCell() {
    // An attribute bound to a node marks a drilled-down cell, not a layer cell.
    return layerAttr != null && layerAttr.getNode() == null;
  }

  /** The kind of a generated cell, such as "Cluster" or "Tangle"; empty for a plain cell. */
  public String getKind() {
    // Never null. It is empty with no attribute or a nameless one, so hasTag can be true while the
    // kind is empty.
    return layerAttr != null && layerAttr.getName() != null ? layerAttr.getName() : "";
  }

  public String getTag() {
    return getKind();
  }

  public boolean hasTag() {
    return layerAttr != null;
  }

  /** Sets the spec from pattern text. */
  public void setPattern(String text) {
    setSpec(new ExcludeList(text));
  }

  /** Sets the spec from a pattern made for the given node. */
  public void setPattern(String text, HiNode node) {
    setSpec(new ExcludeList(text, node));
  }

  /** True if the cell has a non-empty spec. */
  public boolean isMapped() {
    return spec != null && !spec.isEmpty();
  }

  /** True if the cell is defined by its own pattern rather than by nested cells. */
  public boolean isPattern() {
    return isMapped() && !hasChildGrid();
  }

  public boolean hasPattern() {
    return spec != null;
  }

  public boolean hasInvalidPattern() {
    if (spec == null)
      return false;
    // Resolves on every call without the cache kept by filters(). Only a PatternException counts
    // as invalid.
    try {
      spec.resolveElements(model);
      return false;
    } catch (PatternException e) {
      return true;
    }
  }

  /** The resolved patterns of the spec, kept until the spec changes. */
  private List filters() {
    if (filterCache == null) {
      try {
        // A null spec maps nothing.
        filterCache = spec != null ? spec.resolveElements(model) : Collections.EMPTY_LIST;
      } catch (PatternException e) {
        // A failing spec is cached as no patterns, so getFilterCount stays 0 until setSpec
        // replaces the spec.
        filterCache = Collections.EMPTY_LIST;
      }
    }
    return filterCache;
  }

  public int getFilterCount() {
    return filters().size();
  }

  public PatternToken getFilter(int i) {
    // i must be below getFilterCount. Every resolved element must be a PatternToken.
    return (PatternToken) filters().get(i);
  }

  /** The number of patterns that map model items onto the cell; the same as getFilterCount. */
  public int getMappingCount() {
    return getFilterCount();
  }

  /** The i-th pattern that maps model items onto the cell; the same as getFilter. */
  public PatternToken getMapping(int i) {
    return getFilter(i);
  }

  public String getExcludes() {
    return excludes;
  }

  public void setExcludes(String excludes) {
    this.excludes = excludes;
  }

  public void setExcludeText(String text) {
    this.excludes = text;
  }

  public void clearExcludes() {
    this.excludes = null;
  }

  // ---------------------------------------------------------------- nested grid

  /** The nested grid, created on first use. */
  public ElementNode getChildGrid() {
    // Even a read-only caller creates an empty grid here. Use hasChildGrid or getNode to test
    // without creating one.
    if (childGrid == null)
      childGrid = model.createNode(this);
    return childGrid;
  }

  public boolean hasChildGrid() {
    // A grid with no rows counts as none. Every group test is false for a freshly created grid,
    // and toXml leaves it out.
    return childGrid != null && childGrid.getRowCount() > 0;
  }

  public boolean hasChildren() {
    return hasChildGrid();
  }

  public boolean isGroup() {
    return hasChildGrid();
  }

  public boolean isComposite() {
    return hasChildGrid();
  }

  public boolean hasSubGrid() {
    return hasChildGrid();
  }

  public boolean hasSubLayering() {
    return hasChildGrid();
  }

  public boolean isContainer() {
    return hasChildGrid();
  }

  public ElementNode getSubLayering() {
    return getChildGrid();
  }

  public ElementNode getSubGrid() {
    return getChildGrid();
  }

  public ElementNode getInnerGrid() {
    return getChildGrid();
  }

  /** The cells of the nested grid, at any depth. */
  public List getChildren() {
    // Without a nested grid this is the shared empty list, which cannot be modified.
    return childGrid != null ? childGrid.getAllCells() : Collections.EMPTY_LIST;
  }

  /** Drops the nested cells. */
  public void clearChildren() {
    unwrap();
  }

  /** Number of cells enclosing this one. */
  public int getDepth() {
    // A top level cell has depth 0; a cell inside a top level cell has depth 1.
    int d = 0;
    for (Cell p = getParent(); p != null; p = p.getParent())
      d++;
    return d;
  }

  public ElementNode getNestedGrid() {
    return getChildGrid();
  }

  public boolean hasNestedGrid() {
    return hasChildGrid();
  }

  public boolean hasChildDiagram() {
    return hasChildGrid();
  }

  public ElementNode getChildDiagram() {
    return getChildGrid();
  }

  /** The row above this cell's row in its grid, or null. */
  public LayerRow getTopBoundary() {
    int i = row != null ? row.getIndex() : -1;
    // The first row, or a row not found in its grid (index -1), has no row above.
    return i > 0 ? row.getGrid().getRow(i - 1) : null;
  }

  /** The row below this cell's row in its grid, or null. */
  public LayerRow getBottomBoundary() {
    int i = row != null ? row.getIndex() : -1;
    // i >= 0 also covers a null row before row is dereferenced.
    return i >= 0 && i + 1 < row.getGrid().getRowCount() ? row.getGrid().getRow(i + 1) : null;
  }

  /** The nested grid if there is one, else null. */
  public ElementNode getNode() {
    return childGrid;
  }

  /** The same as getNode. */
  public ElementNode getElementNode() {
    return childGrid;
  }

  /** True if the cell has a nested grid; the same as hasChildGrid. */
  public boolean hasElementNode() {
    return hasChildGrid();
  }

  /** True if the cell has an element (its spec). */
  public boolean hasElement() {
    return getElement() != null;
  }

  /** True if this cell wraps other cells in a nested grid. */
  public boolean isWrapped() {
    return hasChildGrid();
  }

  /** Drops the nested grid, so the cell no longer wraps other cells. */
  public void unwrap() {
    // Reset first so the nested cells are cleared, then drop the reference. The next getChildGrid
    // makes a new grid.
    if (childGrid != null)
      childGrid.reset();
    childGrid = null;
  }

  public boolean isExpanded() {
    return verticallyExpanded;
  }

  public void setExpanded(boolean expanded) {
    this.verticallyExpanded = expanded;
  }

  public void collapse() {
    verticallyExpanded = false;
  }

  public boolean isCollapsed() {
    return !verticallyExpanded;
  }

  public void toggleExpanded() {
    verticallyExpanded = !verticallyExpanded;
  }

  // ---------------------------------------------------------------- overrides

  public Iterator overrideIterator() {
    // Iterates a copy, so overrides may be added or removed during iteration.
    return new ArrayList(overrides).iterator();
  }

  public Iterator getOverrideIterator() {
    return overrideIterator();
  }

  public boolean hasOverrides() {
    return !overrides.isEmpty();
  }

  /** The override on the dependency to target, created when there is none yet. */
  public Override getOverride(Cell target) {
    // Look up first and create only when missing, so repeated calls return the same override.
    Override o = (Override) newOverride(target);
    if (o == null) {
      // The model makes the override; adding it here lets later lookups find it.
      o = model.createOverride(this, target);
      overrides.add(o);
    }
    return o;
  }

  public Override getOverrideTo(Cell target) {
    return (Override) newOverride(target);
  }

  /** The existing override on the dependency to target, or null. */
  public CellDependency newOverride(Cell target) {
    // Creates nothing. It returns the first override whose target is the same object, or null.
    for (Iterator i = overrides.iterator(); i.hasNext();) {
      Override o = (Override) i.next();
      if (o.getTarget() == target)
        return o;
    }
    return null;
  }

  public void removeOverride(CellDependency dep) {
    overrides.remove(dep);
  }

  /** Number of dependencies (overrides) from this cell to others. */
  public int getUsesCount() {
    return overrides.size();
  }

  public Iterator usesIterator() {
    return overrideIterator();
  }

  /** The dependencies from other cells of this cell's grid onto this cell. */
  private List usedBy() {
    List ret = new ArrayList();
    // An unplaced cell has no grid to search.
    if (row == null)
      return ret;
    // Rescans the grid's cells on every call, so getUsedBy(i) in a loop repeats the scan for each
    // i.
    for (Iterator i = row.getGrid().getAllCells().iterator(); i.hasNext();) {
      Override o = (Override) ((Cell) i.next()).newOverride(this);
      if (o != null)
        ret.add(o);
    }
    return ret;
  }

  public int getUsedByCount() {
    return usedBy().size();
  }

  public Override getUsedBy(int i) {
    return (Override) usedBy().get(i);
  }

  /** The row (layer) this cell sits in. */
  public LayerRow getLayer() {
    return row;
  }

  /** The cell's definition, whose node this cell stands for. */
  public ElementSpec getAnchor() {
    return spec;
  }

  /** The cell that encloses this one, or null at the top. */
  public Cell getNext() {
    return getParent();
  }

  public Cell getContainer() {
    return getParent();
  }

  /** True if the cell shows its nested cells. */
  public boolean isOpen() {
    return isExpanded();
  }

  /** A fudge level: a cell with no node of its own, whose child grid holds the real cells. */
  public boolean isFudged() {
    // True for a null spec and for a pattern-only spec with no node.
    return getSpec() == null || getSpec().getNode() == null;
  }

  /** A generated group (tangle, cluster, orphans) that has cells but no pattern of its own. */
  public boolean isVirtual() {
    // The cell has nested cells but no non-empty spec.
    return !isMapped() && hasChildGrid();
  }

  public boolean isPartition() {
    return isVirtual();
  }

  public boolean isExcluded() {
    return hidden;
  }

  /** A filler cell: it has no node of its own (see isFudged) and only takes up its place. */
  public boolean isFiller() {
    return isFudged();
  }

  /** True if an enclosing cell is of the given kind, for example inside a "Tangle". */
  public boolean isWithin(String kind) {
    // Starts at the parent, so the cell's own kind does not count. kind must not be null.
    for (Cell c = getParent(); c != null; c = c.getParent())
      if (kind.equals(c.getKind()))
        return true;
    return false;
  }

  /** True if a nested cell (at any depth when recursive) is itself a group. */
  public boolean hasChildGroups(boolean recursive) {
    if (!hasChildGrid())
      return false;
    for (Iterator i = childGrid.getCells(recursive).iterator(); i.hasNext();) {
      if (((Cell) i.next()).isGroup())
        return true;
    }
    return false;
  }

  /** True if a nested cell (or this cell, when includeSelf) is of the given kind. */
  public boolean containsKind(boolean recursive, String kind, boolean includeSelf) {
    // kind must not be null. Nested cells are only checked when the grid has rows.
    if (includeSelf && kind.equals(getKind()))
      return true;
    if (!hasChildGrid())
      return false;
    for (Iterator i = childGrid.getCells(recursive).iterator(); i.hasNext();) {
      if (kind.equals(((Cell) i.next()).getKind()))
        return true;
    }
    return false;
  }

  /** Shows and enables every cell of the nested grid again. */
  public void refreshSubGrid() {
    if (childGrid == null)
      return;
    for (Iterator i = childGrid.getAllCells().iterator(); i.hasNext();) {
      Cell c = (Cell) i.next();
      // Only hidden and disabled are cleared, on nested cells at any depth. This cell and its
      // other flags are untouched.
      c.setHidden(false);
      c.setDisabled(false);
    }
  }

  // ---------------------------------------------------------------- state

  public boolean isEnabled() {
    return !disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public boolean isValid() {
    return !invalid;
  }

  public void setInvalid() {
    invalid = true;
  }

  public void clearInvalid() {
    invalid = false;
  }

  public boolean isMarked() {
    return marked;
  }

  /** A marked cell counts as locked, as in AbstractGrid.hasLockedCells. */
  public boolean isLocked() {
    return marked;
  }

  public void setMarked(boolean marked) {
    this.marked = marked;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setFlag(boolean flag) {
    this.flagged = flag;
  }

  public void setFlagged(boolean flag) {
    this.flagged = flag;
  }

  /** The drill option (set through setFlag): child patterns resolve even when collapsed. */
  public boolean isDrill() {
    return flagged;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isFixed() {
    return fixed;
  }

  /** Fixed cells cannot be deleted. */
  public boolean isDeletable() {
    return !fixed;
  }

  public boolean isShown() {
    return !hidden;
  }

  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  public String getVisibility() {
    return visibility;
  }

  public void setVisibility(String visibility) {
    this.visibility = visibility;
  }

  // ---------------------------------------------------------------- colors

  /** The background color, or the default when none is set and useDefault is true. */
  public Color getColor(boolean useDefault) {
    // With useDefault false, the result may be null.
    return backgroundColor == null && useDefault ? LIGHT_YELLOW : backgroundColor;
  }

  public Color getBackground(boolean useDefault) {
    return getColor(useDefault);
  }

  /** The fill color, the same whether the cell is highlighted or not (its border shows that). */
  public Color getBackgroundColor(boolean highlighted) {
    // highlighted is not used; the default fill always applies.
    return getColor(true);
  }

  public Color getColorValue() {
    return backgroundColor;
  }

  public void setColor(Color color) {
    this.backgroundColor = color;
  }

  /** The text color, or black when none is set and useDefault is true. */
  public Color getAltColor(boolean useDefault) {
    return foregroundColor == null && useDefault ? Color.BLACK : foregroundColor;
  }

  public Color getForeground(boolean useDefault) {
    return getAltColor(useDefault);
  }

  /** The text color, the same whether the cell is selected or not (black when none is set). */
  public Color getForegroundColor(boolean selected) {
    return getAltColor(true);
  }

  public Color getAltColorValue() {
    return foregroundColor;
  }

  public void setAltColor(Color color) {
    this.foregroundColor = color;
  }

  // ---------------------------------------------------------------- xml

  public void fromXml(Element e) {
    name = e.getAttributeValue("name");
    description = e.getAttributeValue("description");
    String pattern = e.getAttributeValue("pattern");
    // setSpec also empties the filter cache and clears the invalid mark, so a reloaded cell starts
    // out valid.
    setSpec(pattern != null ? new ExcludeList(pattern) : null);
    excludes = e.getAttributeValue("excludes");
    // A missing value, or any value but "false", loads as expanded, matching the field default.
    verticallyExpanded = !"false".equals(e.getAttributeValue("vexpanded"));
    String v = e.getAttributeValue("visibility");
    // Without the attribute, the current visibility is kept.
    if (v != null)
      visibility = v;
    // Only the exact text "true" sets these flags. An absent attribute resets them to false.
    hidden = "true".equals(e.getAttributeValue("hidden"));
    flagged = "true".equals(e.getAttributeValue("flagged"));
    fixed = "true".equals(e.getAttributeValue("fixed"));
    backgroundColor = parseColor(e.getAttributeValue("bgcolor"));
    foregroundColor = parseColor(e.getAttributeValue("fgcolor"));
    Element g = e.getChild(GRID_TAG);
    // Creates the nested grid if needed before loading rows into it.
    if (g != null)
      getChildGrid().loadRows(g);
  }

  private static Color parseColor(String s) {
    if (s == null)
      return null;
    // Expects "r,g,b" with each part from 0 to 255; spaces around parts are allowed. Example:
    // "255, 200,0" gives Color(255,200,0).
    String[] p = s.split(",");
    try {
      return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
    } catch (RuntimeException ex) {
      // Fewer than three parts, a non-number or an out-of-range value all give null instead of
      // failing the load.
      return null;
    }
  }

  private static String colorText(Color c) {
    // Alpha is not written; parseColor reads this same "r,g,b" form back.
    return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
  }

  @java.lang.Override
  public Element toXml(int flags) {
    Element e = new Element(CELL_TAG);
    if (name != null)
      e.setAttribute("name", name);
    if (description != null)
      e.setAttribute("description", description);
    if (spec != null && spec.getText() != null)
      e.setAttribute("pattern", spec.getText());
    if (excludes != null)
      e.setAttribute("excludes", excludes);
    // vexpanded and visibility are always written. The flags below are written only when true, and
    // fromXml reads them as false when absent.
    e.setAttribute("vexpanded", String.valueOf(verticallyExpanded));
    e.setAttribute("visibility", visibility);
    if (hidden)
      e.setAttribute("hidden", "true");
    if (flagged)
      e.setAttribute("flagged", "true");
    if (fixed)
      e.setAttribute("fixed", "true");
    if (backgroundColor != null)
      e.setAttribute("bgcolor", colorText(backgroundColor));
    if (foregroundColor != null)
      e.setAttribute("fgcolor", colorText(foregroundColor));
    // A nested grid without rows is not written.
    if (hasChildGrid())
      e.getChildren().add(childGrid.toXml(flags));
    // Disabled, marked, selected and invalid are not saved, so they do not survive a reload.
    return e;
  }

  @java.lang.Override
  public String toString() {
    return getDisplayName();
  }
}
