/*
 * Each time a popup opens, takes the source's selection once and adds up to two items: one
 * navigates the browser to the highlighted node, and one copies the names of the selected nodes to
 * the system clipboard. Both actions work on that captured selection, not on the selection at
 * click time.
 */
package com.miretra.seaview.browser.common.popup;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Adds the items for a view's selected nodes to its popup menu: going to the node and copying the
 * nodes' names.
 */
public class NodeActionsProvider implements AbstractWindowlet.PopupItems {

	private final BrowserView browser;

	private final HiSelectionSource source;

	public NodeActionsProvider(BrowserView browser, HiSelectionSource source) {
		this.browser = browser;
		this.source = source;
	}

	public void addItems(JPopupMenu menu, JComponent component) {
		final HiSelection s = source.getHiSelection();
		// With no selection or an empty one, this provider adds nothing, not even the copy item.
		if (s == null || s.isEmpty()) {
			return;
		}
		final HiNode node = s.getHighlight();
		// A selection can be non-empty without a highlight; then only the copy item is offered.
		if (node != null) {
			JMenuItem goTo = new JMenuItem("Go to item");
			goTo.addActionListener(e -> browser.navigateTo(new NavigationEvent(source, node)));
			menu.add(goTo);
		}
		JMenuItem copy = new JMenuItem("Copy name");
		copy.addActionListener(e -> {
			StringBuffer text = new StringBuffer();
			// Only HiNode entries contribute, and every name after the first is preceded by a
			// newline, so nodes A and B give "A\nB".
			for (Iterator it = s.iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof HiNode) {
					text.append(text.length() > 0 ? "\n" : "").append(((HiNode) o).getName(true));
				}
			}
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
		});
		menu.add(copy);
	}
}
