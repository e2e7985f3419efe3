package com.miretra.widgets.layering;

import com.miretra.foundation.model.ModelGraph;

import java.awt.Color;
import java.awt.Component;

/**
 * Paints the cells of a diagram: one Swing component configured for a cell and stamped at the cell's bounds.
 */
public interface RenderFactory {

  /**
   * The component that is painted for the cell last configured.
   */
  Component asComponent();

  /**
   * Sets up the component for a cell that has just been placed.
   */
  void configureForNode(LayeringCell cell, ModelGraph graph);

  /**
   * Applies the cell's current state (selection, highlight, lock) to the component.
   */
  void applyStyle(LayeringCell cell, ModelGraph graph);

  /**
   * The width the component needs for the cell last configured.
   */
  int getRenderWidth();

  Color getForegroundFor(LayeringCell cell);

  /**
   * The defaults below only forward to the abstract methods. One factory serves every cell, so
   * getRenderWidth and asComponent answer for whichever cell was configured last.
   */
  default void attach(LayeringCell cell, ModelGraph graph) {
    configureForNode(cell, graph);
  }

  default void updateStyle(LayeringCell cell, ModelGraph graph) {
    applyStyle(cell, graph);
  }

  default Component getRendererComponent() {
    return asComponent();
  }

  default int getPreferredExtent() {
    return getRenderWidth();
  }

  default Color getForeground(LayeringCell cell) {
    return getForegroundFor(cell);
  }
}
