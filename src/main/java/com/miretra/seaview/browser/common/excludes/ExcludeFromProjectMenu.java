/*
 * Adds a context-menu item when the view's selection holds model nodes other than the root.
 * Choosing it turns each of those nodes into a pattern rule from the current project's language
 * pack and adds the new rules to the project's excludes. It then marks the model dirty and tells
 * the application that the project changed. Any failure is shown in an error dialog.
 */
package com.miretra.seaview.browser.common.excludes;

import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.util.rules.PatternRule;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.MenuProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Offers to exclude the items selected in a view from the project; the project is updated with
 * the new exclusions.
 */
public class ExcludeFromProjectMenu implements MenuProvider {

	private final BrowserView browser;

	private final HiSelectionSource source;

	public ExcludeFromProjectMenu(BrowserView browser, HiSelectionSource source) {
		this.browser = browser;
		this.source = source;
	}

	public void addMenuItems(JPopupMenu menu, InteractionEvent event) {
		HiSelection s = source.getHiSelection();
		if (s == null || s.isEmpty()) {
			return;
		}
		// The nodes are gathered when the menu is built, so the action excludes the selection as
		// it was when the menu opened, not when the item is clicked.
		final List nodes = new ArrayList();
		for (Iterator it = s.iterator(); it.hasNext();) {
			Object o = it.next();
			// Non-node items and the root are skipped; if nothing remains, no item is added to the
			// menu.
			if (o instanceof HiNode && !((HiNode) o).isRoot()) {
				nodes.add(o);
			}
		}
		if (nodes.isEmpty()) {
			return;
		}
		// For example, three nodes give the label "Exclude 3 items from project".
		JMenuItem item = new JMenuItem(nodes.size() == 1 ? "Exclude from project" : "Exclude " + nodes.size() + " items from project");
		item.addActionListener(e -> exclude(nodes));
		menu.add(item);
	}

	private void exclude(List nodes) {
		ApplicationContext context = browser.getHost();
		try {
			ProjectSettings settings = context.getCurrentModel().getSettings();
			// Works on a copy, so the settings' own list is only replaced by setExcludes; contains
			// keeps a rule that is already present from being added twice.
			List excludes = new ArrayList(settings.getProjectExcludes());
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				PatternRule rule = new PatternRule(settings.getLanguagePack().getExcludesFactory(), settings.getLanguagePack().getPatternProvider().getPatternFor((HiNode) it.next()));
				if (!excludes.contains(rule)) {
					excludes.add(rule);
				}
			}
			// the project holds the excludes, and is saved with them
			settings.setExcludes(excludes);
			// The model is marked dirty before listeners are told, so anything reacting to the
			// update sees unsaved changes.
			context.getCurrentModel().setDirty(true);
			context.fireProjectUpdated();
		} catch (Exception ex) {
			// A failure before setExcludes leaves the project's excludes as they were.
			JOptionPane.showMessageDialog(context.getWindow().getFrame(), "Cannot exclude the items: " + ex.getMessage(),
					"Exclude from project", JOptionPane.ERROR_MESSAGE);
		}
	}
}
