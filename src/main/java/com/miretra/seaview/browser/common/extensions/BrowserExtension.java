package com.miretra.seaview.browser.common.extensions;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.NavigationEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Extends a view's table so that double-clicking a row goes to its item in the browser.
 */
public class BrowserExtension {

	private final BrowserView browser;

	private final HiSelectionSource source;

	public BrowserExtension(BrowserView browser, HiSelectionSource source) {
		this.browser = browser;
		this.source = source;
	}

	/** Adds the double-click behaviour to the table. */
	public void setTable(JTable table) {
		// Each call adds another listener, so binding one table twice navigates twice per
		// double-click.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double-click navigates; single clicks and other buttons are
				// ignored here.
				if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				// The target is the highlight of the source's current selection; with no selection
				// or no highlight the click does nothing.
				HiSelection s = source.getHiSelection();
				HiNode node = s == null ? null : s.getHighlight();
				if (node != null) {
					browser.navigateTo(new NavigationEvent(source, node));
				}
			}
		});
	}
}
