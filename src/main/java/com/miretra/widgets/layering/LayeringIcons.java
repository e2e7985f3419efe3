package com.miretra.widgets.layering;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.Icon;

/**
 * Supplies the icons shown for the cells and edges of a layering.
 */
public interface LayeringIcons {

  /**
   * The cell's icon, looked up in the context of the given model graph.
   */
  Icon getIcon(Cell cell, ModelGraph graph);

  /**
   * The icon set that edge icons are taken from.
   */
  IconFactory getIconSet();
}
