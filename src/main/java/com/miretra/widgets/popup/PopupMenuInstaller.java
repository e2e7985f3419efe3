/*
 * Binds a target's interaction handling to a component; install only calls the inherited attach
 * for that component.
 */
package com.miretra.widgets.popup;

import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.InteractionTarget;

import javax.swing.JComponent;

/**
 * Shows a target's context menu on a component.
 */
public class PopupMenuInstaller extends InteractionHandler {

  public PopupMenuInstaller(InteractionTarget target) {
    super(target);
  }

  public void install(JComponent component) {
    attach(component);
  }
}
