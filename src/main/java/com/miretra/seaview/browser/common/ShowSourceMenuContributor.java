/*
 * Adds a checked Show source item to a popup menu. The item is added only when the browser panel
 * has a source viewer view and the given source selection resolves to a first node that has flags.
 * The item's action is handled by the panel's source controller, which also registers the item;
 * without a controller nothing is added.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.Selection;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ShowSourceMenuContributor implements PopupContributor{

	private ApplicationContext browser;
	private SourceSelection selected;

	public ShowSourceMenuContributor(Browser browser,SourceSelection selected){
		this.selected = selected;
		this.browser = browser.getHost();
	}

	public void contribute(JPopupMenu menu, InteractionEvent evt) {

		if (browser.getBrowserPanel() != null && browser.getBrowserPanel().findView("src_viewer") != null) {
			// A fresh selection on the current model holds just the given source selection, so the
			// flag test applies to its first node.
			Selection s=new Selection(browser.getCurrentModel());
			s.add(selected);
			if (s.hasNode() && s.getFirstNode().hasFlags()) {
				ActionDescriptor a = browser.getWindow().getActionFactory().createAction("Show source",browser.getContext().getProfile().getViewSourceIconPath());

				if (browser.getBrowserPanel() != null && browser.getBrowserPanel().getSourceController() != null){
					a.setHandler(browser.getBrowserPanel().getSourceController());

					JMenuItem item = new JMenuItem(a);

					browser.getBrowserPanel().getSourceController().register(item);

					menu.add(item);
					item.setSelected(true);
				}
			}
		}
	}
}
