package com.miretra.widgets.layering;

import com.miretra.foundation.layering.Cell;

import java.awt.Rectangle;

/**
 * An entry of a diagram row as the renderers and the row layout see it: a cell node or the gap beside one.
 */
public interface LayeringCell {

  /**
   * The cell shown, or null for an empty position.
   */
  Cell getUnit();

  /**
   * The item the renderers style; the shown cell, or null for an empty position.
   */
  default Cell getItem() {
    return getUnit();
  }

  Object getModel();

  /**
   * The cell whose nested layering contains this one, or null at the top level.
   */
  LayeringCell getParentCell();

  boolean isSelected();

  boolean isHighlighted();

  boolean isMarked();

  boolean isFocused();

  /**
   * True if this cell or one of the cells containing it is highlighted.
   */
  boolean isInHighlight();

  boolean hasChildHighlight();

  boolean isFixed();

  /**
   * Registers an override edge that has this cell as an end.
   */
  void addOverride(LayeringEdge edge);

  /**
   * The size the cell asks for; applyBounds hands it the bounds it gets.
   */
  int getCellWidth();

  int getCellHeight();

  void applyBounds(Rectangle bounds);
}
