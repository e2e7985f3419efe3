package com.miretra.widgets.graphics.diagram;

import com.miretra.widgets.layering.view.LayeringDiagram;

/**
 * A component that shows a layering diagram and is refreshed after the diagram's options change.
 */
public interface DiagramComponent {

  /**
   * An implementation may switch to the given diagram first, as DiagramCanvas does.
   */
  void refresh(LayeringDiagram diagram);
}
