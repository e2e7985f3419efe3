/*
 * Adds at most one entry to a view's context menu. It reads the highlighted node of the source's
 * current selection and, if that node has a non-root parent, adds an action that makes the browser
 * navigate to the parent, with the selection source as the event's origin.
 */
package com.miretra.seaview.browser.common.menu;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupMenuFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * Adds the items of the selected item's place in the hierarchy to a view's context menu: going to
 * the item's parent.
 */
public class ItemContextMenu implements PopupMenuFactory {

	private final BrowserView browser;

	private final HiSelectionSource source;

	public ItemContextMenu(BrowserView browser, HiSelectionSource source) {
		this.browser = browser;
		this.source = source;
	}

	public void buildMenu(JPopupMenu menu, InteractionEvent event) {
		HiSelection s = source.getHiSelection();
		final HiNode node = s == null ? null : s.getHighlight();
		// Nothing is added when there is no selection, no highlight or no parent, or when the
		// parent is the root, so the root is never offered as a target.
		if (node == null || node.getParent() == null || node.getParent().isRoot()) {
			return;
		}
		final HiNode parent = node.getParent();
		// The parent is captured at build time, so a click goes there even if the selection
		// changes while the menu is open.
		menu.add(new AbstractAction("Go to parent " + parent.getName(false)) {
			public void actionPerformed(ActionEvent e) {
				browser.navigateTo(new NavigationEvent(source, parent));
			}
		});
	}
}
