/*
 * Turns activated hyperlinks on the welcome page into actions. Targets that start with "command_"
 * run the "new" or "open" action from the environment's action registry. Targets that start with
 * "recent_" open the recent project whose name matches the rest of the target.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.SnapshotItem;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.wizard.ItemList;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class WelcomeHyperlinkListener implements HyperlinkListener {

	public static final String newProjectCommand = "command_project_new";

	public static final String openProjectCommand = "command_project_open";

	private final ApplicationContext browser;

	ActionRegistry commandWindowlet;

	public WelcomeHyperlinkListener(ApplicationContext browser) {
		this.browser = browser;
		this.commandWindowlet = (ActionRegistry) browser.getEnvironment().getActions();
	}

	/**
	 * @param event to which the window listens
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {

		// The URL wins over the description, since a link without a resolvable URL only carries
		// its description.
		String target = null;

		if (event.getURL() != null) {
			target = event.getURL().toString();
		}

		if (target == null) {
			target = event.getDescription();
		}

		// Entered and exited events are ignored; only clicks act.
		if (!event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			return;
		}

		if (target.startsWith("command_")) {

			if (target.contains(newProjectCommand)) {
				commandWindowlet.getAction("new").perform();
			} else if (target.contains(openProjectCommand)) {
				commandWindowlet.getAction("open").perform();
			}

		} else if (target.startsWith("recent_")) {

			// Strips the seven-character "recent_" prefix, so "recent_Demo" looks up "Demo".
			String name = target.substring(7, target.length());
			ItemList items = browser.getUnsavedChecker().getRecentProjects();
			for (int i = 0; i < items.getCount(); i++) {
				if (items.getItem(i).toString().equals(name)) {
					// Clears the current project before opening the match. Only the first item
					// whose name matches is opened.
					browser.setProject((ProjectModel) null);
					browser.open((SnapshotItem) items.getItem(i));
					return;
				}
			}
		}

	}
}
