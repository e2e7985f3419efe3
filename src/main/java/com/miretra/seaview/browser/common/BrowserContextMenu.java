package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Contributes the browser's items to a view's context menu: going to the selected item and
 * copying the selected items' names.
 */
public class BrowserContextMenu implements PopupContributor {

	private final BrowserView browser;

	private final HiSelectionSource source;

	public BrowserContextMenu(BrowserView browser, HiSelectionSource source) {
		this.browser = browser;
		this.source = source;
	}

	/**
	 * Built from the selection as it is when the menu opens.
	 */
	public void contribute(JPopupMenu menu, InteractionEvent event) {
		Action goTo = NodeActions.goTo(browser, source, "Go to item");
		// Each action is null when there is nothing to act on, and is then left out of the menu.
		if (goTo != null) {
			menu.add(goTo);
		}
		Action copy = NodeActions.copyNames(source);
		if (copy != null) {
			menu.add(copy);
		}
	}
}
