package com.miretra.widgets.layering;

import java.util.List;

import javax.swing.JComponent;

/**
 * Hears what the user does to the items of a layering diagram.
 */
public interface ILWModelListener {

  void diagramItemHighlighted(Object item);

  /**
   * The selection is a raw list of the selected items in the given diagram.
   */
  void diagramItemSelected(JComponent diagram, List selection);

  /**
   * @param item the diagram item under the mouse, or null
   * @param active false when the alternate modifier was held
   */
  void diagramItemDoubleClicked(JComponent diagram, List selection, Object item, boolean active);

  /**
   * Asks for an in-place rename of the item.
   */
  void renameCell(Object item);
}
