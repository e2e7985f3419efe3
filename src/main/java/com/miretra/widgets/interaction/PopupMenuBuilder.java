package com.miretra.widgets.interaction;

import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

/**
 * Builds its part of a context menu for an interaction; it serves as a contributor to a menu host
 * and as a provider of the other items of a menu.
 */
public interface PopupMenuBuilder extends PopupContributor, MenuProvider {

  void buildMenu(JPopupMenu menu, InteractionEvent event);

  /**
   * contribute and addMenuItems both run buildMenu, so implementations provide buildMenu alone.
   * The copy and go-to sections stay empty by default.
   */
  default void contribute(JPopupMenu menu, InteractionEvent event) {
    buildMenu(menu, event);
  }

  default void addMenuItems(JPopupMenu menu, InteractionEvent event) {
    buildMenu(menu, event);
  }
}
