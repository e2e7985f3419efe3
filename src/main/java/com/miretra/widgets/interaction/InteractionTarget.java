package com.miretra.widgets.interaction;

import javax.swing.JPopupMenu;

/**
 * What an interaction handler works for: it supplies the context menu of an interaction.
 */
public interface InteractionTarget {

  /**
   * The filled context menu for the interaction; null or an empty menu shows nothing.
   */
  JPopupMenu getPopup(InteractionEvent event);
}
