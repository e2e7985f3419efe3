/*
 * Adds a Copy item to a popup menu that runs Swing's copy action on the component the menu was
 * opened on, through that component's TransferHandler.
 */
package com.miretra.widgets.menus;

import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupMenuContributor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

/**
 * Adds Copy to a context menu, copying the selection of the component the menu was opened on.
 */
public class DefaultMenuContributor implements PopupMenuContributor {

  public void addCopyItems(JPopupMenu menu, InteractionEvent event) {
    addCopy(menu, event.getComponent());
  }

  static void addCopy(JPopupMenu menu, final Component c) {
    // Components without a TransferHandler get no Copy item.
    if (!(c instanceof JComponent) || ((JComponent) c).getTransferHandler() == null)
      return;
    menu.add(new AbstractAction("Copy") {
      public void actionPerformed(ActionEvent e) {
        // The event's source tells the shared copy action which component to copy from.
        TransferHandler.getCopyAction().actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "copy"));
      }
    });
  }
}
