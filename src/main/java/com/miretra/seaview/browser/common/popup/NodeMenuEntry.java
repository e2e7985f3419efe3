/*
 * A single menu item that reads the source's selection only when clicked, so it always follows the
 * current highlight rather than the one present when the menu was built.
 */
package com.miretra.seaview.browser.common.popup;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.NavigationEvent;

import javax.swing.JMenuItem;

/**
 * A context menu entry that goes to the item selected in a view.
 */
public class NodeMenuEntry extends JMenuItem {

	public NodeMenuEntry(final BrowserView browser, final HiSelectionSource source) {
		super("Go to item");
		addActionListener(e -> {
			HiSelection s = source.getHiSelection();
			HiNode node = s == null ? null : s.getHighlight();
			// With no selection or no highlight, the click does nothing.
			if (node != null) {
				browser.navigateTo(new NavigationEvent(source, node));
			}
		});
	}
}
