package com.miretra.widgets.popup;

import com.miretra.widgets.interaction.InteractionEvent;

import javax.swing.JPopupMenu;

/**
 * Contributes items to the context menu of an interaction.
 */
public interface PopupContributor {

  /**
   * Adds this contributor's items to the menu for the given event.
   */
  void contribute(JPopupMenu menu, InteractionEvent event);
}
