package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.NavigationEvent;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The actions the context menus offer on a view's selected items: going to an item in the
 * browser and copying the items' names.
 */
final class NodeActions {

	private NodeActions() {
	}

	/** The single node selected in the view, or null. */
	static HiNode highlight(HiSelectionSource source) {
		HiSelection s = source.getHiSelection();
		// A view with no selection gives null, just like one with no highlight.
		return s == null ? null : s.getHighlight();
	}

	/** Goes to the node in the browser, or null when the view has no single node selected. */
	static Action goTo(final BrowserView browser, final HiSelectionSource source, String label) {
		// The node is taken when the menu is built, not when the action runs.
		final HiNode node = highlight(source);
		if (node == null) {
			return null;
		}
		return new AbstractAction(label) {
			public void actionPerformed(ActionEvent e) {
				browser.navigateTo(new NavigationEvent(source, node));
			}
		};
	}

	/** Copies the qualified names of the selected nodes, or null when nothing is selected. */
	static Action copyNames(final HiSelectionSource source) {
		// The selection is captured now; running the action later copies these items.
		final HiSelection s = source.getHiSelection();
		if (s == null || s.isEmpty()) {
			return null;
		}
		return new AbstractAction("Copy name") {
			public void actionPerformed(ActionEvent e) {
				StringBuffer text = new StringBuffer();
				for (Iterator it = s.iterator(); it.hasNext();) {
					Object o = it.next();
					// Items that are not nodes are skipped; when none are nodes, the clipboard
					// gets empty text.
					if (o instanceof HiNode) {
						// Names are separated by newlines with none after the last, as in
						// "a.B\na.C".
						if (text.length() > 0) {
							text.append('\n');
						}
						text.append(((HiNode) o).getName(true));
					}
				}
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
			}
		};
	}
}
