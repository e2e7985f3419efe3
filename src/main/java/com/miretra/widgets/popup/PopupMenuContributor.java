package com.miretra.widgets.popup;

import com.miretra.widgets.interaction.InteractionEvent;

import javax.swing.JPopupMenu;

/**
 * Adds copy items to a context menu.
 */
public interface PopupMenuContributor {

  /**
   * Adds the copy items for the given event to the menu.
   */
  void addCopyItems(JPopupMenu menu, InteractionEvent event);
}
