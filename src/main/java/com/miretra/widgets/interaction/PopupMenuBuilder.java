package com.miretra.widgets.interaction;

import javax.swing.JPopupMenu;

/**
 * Builds its part of a context menu for an interaction.
 */
public interface PopupMenuBuilder {

  void buildMenu(JPopupMenu menu, InteractionEvent event);
}
