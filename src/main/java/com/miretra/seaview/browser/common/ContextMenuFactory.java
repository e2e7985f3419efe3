package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupMenuFactory;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Adds the browser's navigation to the context menu of a view: showing the selected item in the
 * browser's other views.
 */
public class ContextMenuFactory implements PopupMenuFactory {

	private final BrowserView browser;

	private final HiSelectionSource source;

	public ContextMenuFactory(BrowserView browser, HiSelectionSource source) {
		this.browser = browser;
		this.source = source;
	}

	/**
	 * Called for each menu, so the action follows the selection at that moment.
	 */
	public void buildMenu(JPopupMenu menu, InteractionEvent event) {
		Action goTo = NodeActions.goTo(browser, source, "Show in other views");
		// Left out when the view has no single node selected.
		if (goTo != null) {
			menu.add(goTo);
		}
	}
}
