package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.LayeringItem;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/**
 * Base of the items a DiagramController tracks: keyed, ordered for picking, with a depth and a dirty flag for
 * restyling.
 */
public abstract class BaseLayerNode extends DiagramItem {

  /**
   * Hints used when the items stamp their Swing renderers onto the canvas.
   */
  static final RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);

  static {
    // The map is static and shared, so every item also renders with text antialiasing.
    renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  /**
   * Fill used to show a marked item.
   */
  protected Color paintColor = new Color(255, 200, 0, 96);

  /**
   * Higher orders win when several items are under the mouse.
   */
  int order;

  /**
   * Nesting depth: deeper nodes are contained by shallower ones.
   */
  int depth;

  /**
   * Starts dirty so a new item is styled on the first restyling pass.
   */
  private boolean dirty = true;

  /**
   * Drops the references this item holds, when the controller discards it.
   */
  abstract void reset();

  /**
   * The key the controller files this item under.
   */
  public abstract Object getKey();

  /**
   * The model this item represents, or null for layout-only items.
   */
  public Object getModel() {
    return null;
  }

  @Override
  public Object getModelObject() {
    return getModel();
  }

  /**
   * True if this item shows the given layering item.
   */
  public boolean matches(LayeringItem item) {
    // Null never matches; otherwise the item's equals decides.
    return item != null && item.equals(getModelObject());
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  @Override
  protected void stateChanged() {
    // Any change of selection, highlight or mark flags the item for restyling.
    dirty = true;
    super.stateChanged();
  }

  /**
   * Base rule: an item is not a direct link.
   */
  public boolean isDirect() {
    return false;
  }

  public boolean isVisible() {
    return getVisible();
  }

  public boolean isHidden() {
    return !isVisible();
  }

  /**
   * Places this item at the given bounds.
   */
  public void layoutBounds(Rectangle bounds) {
    targetBounds = new PBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    // Both fields hold the same PBounds object, so a change through either shows in the other.
    this.bounds = targetBounds;
    setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  /**
   * Applies bounds handed down by the row or cell that contains this item.
   */
  public void applyBounds(Rectangle bounds) {
    // No adjustment: bounds from a container are used as given.
    layoutBounds(bounds);
  }

  /**
   * Checking an item selects it.
   */
  public void setChecked(boolean checked) {
    setSelected(checked);
  }

  /**
   * The object handed to listeners for this item: its model object.
   */
  public Object getUserObject() {
    return getModelObject();
  }
}
