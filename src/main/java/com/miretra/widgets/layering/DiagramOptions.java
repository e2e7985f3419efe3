/*
 * Exposes the diagram view's user-facing options as getter and setter pairs, each one reading or
 * writing a single flag of the diagram's display options. No state is held apart from the diagram,
 * so every change goes straight into those display options. Show-alt-name and the expand-collapse
 * buttons can only be read here.
 */
package com.miretra.widgets.layering;

import com.miretra.widgets.layering.view.LayeringDiagram;

/**
 * The user-facing options of a diagram view, kept in the diagram's display options.
 */
public class DiagramOptions {

  private final LayeringDiagram diagram;

  public DiagramOptions(LayeringDiagram diagram) {
    this.diagram = diagram;
  }

  /**
   * The display options are fetched from the diagram again on every call rather than kept in a
   * field.
   */
  private LayerDisplayOptions options() {
    return diagram.getUIFactory();
  }

  public boolean isCompressHorizontal() { return options().isDragging(); }

  public void setCompressHorizontal(boolean value) { options().setDragging(value); }

  public boolean isCompressVertical() { return options().isHighlighted(); }

  public void setCompressVertical(boolean value) { options().setHighlighted(value); }

  public boolean isShowOverrides() { return options().isAnimated(); }

  public void setShowOverrides(boolean value) { options().setAnimated(value); }

  public boolean isShowViolations() { return options().isShowLabels(); }

  public void setShowViolations(boolean value) { options().setShowLabels(value); }

  public boolean isShowDependenciesOnMouseOver() { return options().isCollapsed(); }

  public void setShowDependenciesOnMouseOver(boolean value) { options().setCollapsed(value); }

  /**
   * 0 no dependencies, 1 all, 2 those of the selection.
   */
  public int getShowDependencies() { return options().getDepth(); }

  /**
   * The mode is stored unchanged as the options' depth, with no check of its range.
   */
  public void setShowDependencies(int mode) { options().setDepth(mode); }

  public boolean isDisableUnassocCells() { return options().isHighlightLayers(); }

  public void setDisableUnassocCells(boolean value) { options().setHighlightLayers(value); }

  public boolean isShowNameOnCell() { return options().isUnfiltered(); }

  public void setShowNameOnCell(boolean value) { options().setShowAll(value); }

  /**
   * This is the inverse of the options' show-name flag, so a true show-name means false here.
   */
  public boolean isShowAltName() { return !options().isShowName(); }

  public boolean isShowIconOnCell() { return options().isSelectable(); }

  public void setShowIconOnCell(boolean value) { options().setSelectable(value); }

  public boolean isShowExpandCollapseButtons() { return options().isEnabled(); }
}
