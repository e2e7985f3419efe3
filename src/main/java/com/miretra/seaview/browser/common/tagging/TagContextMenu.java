/*
 * Fills a popup menu with tagging commands chosen by what the event points at: a grouping,
 * selected nodes, selected edges, or both nodes and edges. Each command is a managed action that
 * holds its own Tagger, which is given the selection and the tag mode when the menu is built.
 * Choosing a command makes execute run that tagger in a TagTask. The menu stays empty when no
 * project model is loaded.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.Selection;
import com.miretra.seaview.browser.common.GroupingEvent;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ManagedAction;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.PopupMenuBuilder;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TagContextMenu extends ActionHandler implements PopupMenuBuilder {

	private final ApplicationContext browser;
	/**
	 * Source selection that is copied into the Selection when the event carries no grouping.
	 */
	private final SourceSelection tagContext;

	public TagContextMenu(final ApplicationContext browser, final SourceSelection tagContext) {
		this.browser = browser;
		this.tagContext = tagContext;
	}

	public void buildMenu(final JPopupMenu m, final InteractionEvent ie) {
		final ProjectModel nullFilter = browser.getProject();
		if (nullFilter == null || nullFilter.getModel() == null) {
			return;
		}

		Selection sel = new Selection(browser.getProject());
		boolean one = false;
		boolean hasGroup = false;
		boolean hasEdges = false;
		// The event must be a GroupingEvent, or this cast fails; a grouping, when present, is used
		// instead of the source selection.
		final Object grouping = ((GroupingEvent) ie).getGrouping();
		if (grouping != null) {
			sel.add(grouping);
			hasGroup = true;
		} else {
			sel.selectFromSelection(tagContext);
			one = sel.hasNodes();
			hasEdges = sel.hasEdges();
		}

		// With both nodes and edges selected, only the plain selection taggers are offered, not
		// the dependency or endpoint ones.
		if (one && hasEdges) {
			m.add(createItem(new SelectionTagger(), sel, true, "Tag selected", "tag.gif"));
			m.add(createItem(new SelectionTagger(), sel, false, "Untag selected", "untag.gif"));
		} else if (hasGroup || one || hasEdges) {
			// Index 0 builds the Tag menu and index 1 the Untag menu with the same entries, which
			// differ only in tag mode and icon.
			final JMenu[] menus = { new JMenu("Tag"), new JMenu("Untag") };
			for (int i = 0; i < menus.length; i++) {
				m.add(menus[i]);

				final boolean tagMode = i == 0;
				final String iconName = tagMode ? "tag.gif" : "untag.gif";
				menus[i].setIcon(browser.getResources().getIcons().get(iconName).getIcon());

				if (one) {
					menus[i].add(createItem(new ContentsTagger(), sel, tagMode, "Selected"));

					JMenu m2;
					menus[i].add(m2 = new JMenu("Uses selected"));
					// Direction 1 is offered as "Uses selected" and direction 0 as "Used by
					// selected".
					m2.add(createItem(new DependencyTagger((byte) 1, false), sel, tagMode, "Directly"));
					m2.add(createItem(new DependencyTagger((byte) 1, true), sel, tagMode, "Indirectly"));

					menus[i].add(m2 = new JMenu("Used by selected"));
					m2.add(createItem(new DependencyTagger((byte) 0, false), sel, tagMode, "Directly"));
					m2.add(createItem(new DependencyTagger((byte) 0, true), sel, tagMode, "Indirectly"));
				} else if (hasEdges) {
					menus[i].add(createItem(new ElementalEdgesTagger(), sel, tagMode, "Selected"));
					menus[i].add(createItem(new EndpointTagger((byte) 0), sel, tagMode, "'From' items"));
					menus[i].add(createItem(new EndpointTagger((byte) 1), sel, tagMode, "'To' items"));
				} else if (hasGroup) {
					menus[i].add(createItem(new GroupItemsTagger(), sel, tagMode, "Items in group '"
							+ grouping.toString() + "'"));
					menus[i].add(createItem(new GroupDependenciesTagger(), sel, tagMode,
							"Dependencies in group '" + grouping.toString() + "'"));
				}
			}
		}
	}

	private JMenuItem createItem(final Tagger tagger, final Selection tagSet,
			final boolean tagMode, final String name) {
		return createItem(tagger, tagSet, tagMode, name, null);
	}

	private JMenuItem createItem(final Tagger tagger, final Selection sel, final boolean tagMode,
			final String name, final String iconName) {
		final ManagedAction item = browser.getResources().getActionFactory()
				.createAction(name, iconName);
		item.setHandler(this);
		item.setUserObject(tagger);
		// The tagger is configured here, so a later click acts on the selection captured when the
		// menu was built.
		tagger.setTagSet(sel);
		tagger.setTagMode(tagMode);
		final JMenuItem mi = new JMenuItem(item);
		mi.setToolTipText(null);
		return mi;
	}

	public void execute(final Action a) {
		ManagedAction item = (ManagedAction) a;
		// The tagger is read back from the action's user object, which createItem set.
		final Tagger tagger = (Tagger) item.getUserObject();

		new TagTask(browser, tagger).start();
	}

}
