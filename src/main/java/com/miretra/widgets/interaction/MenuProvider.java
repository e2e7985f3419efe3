package com.miretra.widgets.interaction;

import javax.swing.JPopupMenu;

/**
 * Adds items to the sections of a context menu: copy items first, then navigation (go to), then other items. A
 * provider fills only the sections it has items for.
 */
public interface MenuProvider {

  /**
   * All three sections default to adding nothing, so a provider that implements none of them is
   * valid.
   */
  default void addCopyItems(JPopupMenu menu, InteractionEvent event) {
  }

  default void addGoToMenu(JPopupMenu menu, InteractionEvent event) {
  }

  default void addMenuItems(JPopupMenu menu, InteractionEvent event) {
  }
}
