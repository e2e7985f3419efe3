/*
 * Adds Copy (when the component has a TransferHandler) and Select All to popups opened on a table,
 * list or tree; other components get neither.
 */
package com.miretra.widgets.menus;

import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupContributor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * The standard items of a table, list or tree context menu: Copy and Select All.
 */
public class StandardMenuContributor implements PopupContributor {

  public void contribute(JPopupMenu menu, InteractionEvent event) {
    // Final so that the Select All action can still reach the component later.
    final Component c = event.getComponent();
    if (!(c instanceof JTable || c instanceof JList || c instanceof JTree))
      return;
    DefaultMenuContributor.addCopy(menu, c);
    menu.add(new AbstractAction("Select All") {
      public void actionPerformed(ActionEvent e) {
        // Each kind is selected through its own API: a list by index up to size - 1, a tree by row
        // up to getRowCount() - 1.
        if (c instanceof JTable)
          ((JTable) c).selectAll();
        else if (c instanceof JList)
          ((JList) c).setSelectionInterval(0, ((JList) c).getModel().getSize() - 1);
        else
          ((JTree) c).setSelectionInterval(0, ((JTree) c).getRowCount() - 1);
      }
    });
  }
}
