package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;

import edu.umd.cs.piccolo.util.PBounds;

/**
 * A selectable diagram element: it keeps its selection, highlight and mark state and the bounds it is moving to.
 */
public abstract class DiagramItem extends DiagramElement implements DiagramItemView {

  /**
   * The bounds this item is laid out at; the camera pans here after an edit.
   */
  public PBounds targetBounds;

  private boolean selected;
  private boolean highlighted;
  private boolean marked;

  /**
   * The model object this item shows.
   */
  public Object getSubject() {
    return getModelObject();
  }

  /**
   * The cell shown by this item, or null when the item does not show a cell.
   */
  public Cell getEntry() {
    // Null when the model is missing or is not a Cell.
    return getModelObject() instanceof Cell ? (Cell) getModelObject() : null;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    // Setting the current value again neither repaints nor calls stateChanged; the same holds for
    // highlight and mark.
    if (this.selected != selected) {
      this.selected = selected;
      stateChanged();
    }
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(boolean highlighted) {
    if (this.highlighted != highlighted) {
      this.highlighted = highlighted;
      stateChanged();
    }
  }

  public boolean isMarked() {
    return marked;
  }

  public void setMarked(boolean marked) {
    if (this.marked != marked) {
      this.marked = marked;
      stateChanged();
    }
  }

  /**
   * Called when the selection, highlight or mark state changes; repaints the item.
   */
  protected void stateChanged() {
    // Overrides must call super to keep the repaint.
    invalidatePaint();
  }
}
