package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.BaseRenderer;
import com.miretra.widgets.layering.DiagramItem;
import com.miretra.widgets.layering.DiagramItemNode;
import com.miretra.widgets.layering.RenderFactory;
import com.miretra.widgets.layering.ViewSettings;

import javax.swing.Icon;

/**
 * Base view settings for a layering diagram; subclasses supply the rest of ViewSettings. Every
 * flag here is a plain field with no change notification, so callers must repaint after changing
 * one.
 */
public abstract class LayeringSettings implements ViewSettings {

  private boolean highlightLayers = true;
  private boolean showHidden = false;
  private boolean showLabels = true;
  private boolean animated = true;
  private boolean showAll = true;
  private boolean selectable = false;
  private boolean collapsed = false;
  private boolean visible = true;
  private boolean enabled = true;
  private int depth = 0;

  private boolean dragging = false;
  private boolean highlighted = false;
  private boolean selected = false;
  
  /**
   * Icon factory handed to IconProvider when item nodes build icons; stays null until setModel is
   * called.
   */
  protected IconFactory model = null;
  
  public void setModel(IconFactory model) { this.model = model; }
  
  public IconFactory getModel() { return model; }
  
  /**
   * Each call returns a new renderer bound to these settings, so later flag changes are seen by
   * every renderer.
   */
  public RenderFactory createDiagramHandler() {
    return new BaseRenderer(this);
  }

  public DiagramItemNode createItemNode(DiagramItem item) {
    return new LayerItemNode(this, item);
  }
  
  /**
   * Default gives no icon for any cell; subclasses override to supply one.
   */
  public Icon getIcon(Cell item, ModelGraph model) {
    return null;
  }

  public void setEnabled(boolean val) { enabled = val; }

  public boolean isEnabled() { return enabled; }

  public void setCollapsed(boolean val) { collapsed = val; }

  public boolean isCollapsed() { return collapsed; }

  public void setVisible(boolean val) { visible = val; }

  public boolean isVisible() { return visible; }

  public boolean isHighlightLayers() { return this.highlightLayers; }

  public void setHighlightLayers(boolean value) { this.highlightLayers = value; }

  public boolean isShowHidden() { return showHidden; }

  public void setShowHidden(boolean showHidden) { this.showHidden = showHidden; }

  public boolean isShowLabels() { return showLabels; }

  public void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }

  public boolean isAnimated() { return animated; }

  public void setAnimated(boolean animated) { this.animated = animated; }

  public boolean isShowAll() { return showAll; }

  /**
   * Always the inverse of showAll; there is no separate field to keep in sync.
   */
  public boolean isFiltered() { return !showAll; }

  public void setShowAll(boolean showAll) { this.showAll = showAll; }

  public boolean isSelectable() {return selectable;}

  public void setSelectable(boolean value) {selectable = value;}

  public void setDepth(int val) { depth = val; }

  public int getDepth() { return depth; }

  public void setDragging(boolean val) { dragging = val; }

  public boolean isDragging() { return dragging; }

  public void setHighlighted(boolean val) { highlighted = val; }

  public boolean isHighlighted() { return highlighted; }

  public boolean isSelected() { return selected; }

  public void setSelected(boolean val) { selected = val; }

}
