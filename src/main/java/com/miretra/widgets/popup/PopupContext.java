package com.miretra.widgets.popup;

import com.miretra.widgets.interaction.InteractionEvent;

/**
 * The situation a context menu is built for.
 */
public class PopupContext {

  private final InteractionEvent event;

  public PopupContext(InteractionEvent event) {
    // The interaction the menu is built for.
    this.event = event;
  }

  public InteractionEvent getEvent() {
    return event;
  }
}
