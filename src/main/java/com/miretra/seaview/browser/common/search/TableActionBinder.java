/*
 * Binds Shift-F10 and the context-menu key on a focused table to one action. The action builds a
 * synthetic mouse press at the selected row and asks the interaction target for the popup such a
 * click would produce, then shows that popup at the same point.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionTarget;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Lets the keyboard open a table's context menu (the menu key or Shift-F10) at its selected row.
 */
public class TableActionBinder {

	private static final String SHOW_MENU = "showContextMenu";

	private final InteractionTarget menus;

	public TableActionBinder(InteractionTarget menus) {
		this.menus = menus;
	}

	public void bind(final JTable table) {
		table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK), SHOW_MENU);
		table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), SHOW_MENU);
		table.getActionMap().put(SHOW_MENU, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// With no selection, getSelectedRow returns -1, so the first row is used.
				int row = Math.max(table.getSelectedRow(), 0);
				// An empty table has no cell rectangles, so a 1x1 rectangle at the origin is used;
				// for a row at y=32 with height 16, the point becomes (r.x+1, 40).
				Rectangle r = table.getRowCount() > 0 ? table.getCellRect(row, 0, true) : new Rectangle(0, 0, 1, 1);
				MouseEvent at = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
						r.x + 1, r.y + r.height / 2, 1, true);
				JPopupMenu menu = menus.getPopup(new InteractionEvent(at));
				// A missing or empty menu is not shown.
				if (menu != null && menu.getComponentCount() > 0) {
					menu.show(table, at.getX(), at.getY());
				}
			}
		});
	}
}
