/*
 * Lets a windowlet popup reuse the standard menu contributor by handing it an interaction event.
 */
package com.miretra.widgets.popup;

import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.menus.StandardMenuContributor;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The standard table items (Copy, Select All) of a windowlet's popup menu.
 */
public class TableActionsProvider implements AbstractWindowlet.PopupItems {

  private final StandardMenuContributor items = new StandardMenuContributor();

  public void addItems(JPopupMenu menu, JComponent source) {
    // A made-up press at (0, 0) with one click, no modifiers and the popup-trigger flag set, on
    // the given component.
    MouseEvent e = new MouseEvent(source, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 0, 0, 1, true);
    items.contribute(menu, new InteractionEvent(e));
  }
}
