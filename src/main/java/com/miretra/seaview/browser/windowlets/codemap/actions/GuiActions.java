/*
 * Holds the code map's view actions and builds them on top of the diagram action manager. Each
 * Toggle flips its own selected flag, copies it to the Swing action's selected state and then
 * applies it. The two dependency toggles share setShowDependencies, which keeps their flags
 * opposite. Every change that alters the drawing goes through refresh, which only redraws once the
 * diagram has a grid.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.widgets.actions.ActionContext;
import com.miretra.widgets.layering.view.DiagramActionManager;
import com.miretra.widgets.layering.view.DiagramViewPanel;
import com.miretra.widgets.layering.view.LayeringDiagram;

import javax.swing.Action;

/**
 * The code map's view actions, as opposed to its restructuring actions: showing the actions list,
 * hiding or showing dependencies, undoing a view edit, grouping orphans and the overview.
 */
public class GuiActions extends DiagramActionManager {

	public final ActionHandler filterAction;
	public final ActionHandler dependenciesNoneAction;
	public final ActionHandler allDependenciesAction;
	public final ActionHandler undoAction;
	public final ActionHandler groupOrphansAction;
	public final ActionHandler overviewAction;
	public final ActionHandler selectAllAction;
	public final ActionHandler selectNoneAction;

	private final Browser browser;

	/**
	 * Set by the group orphans toggle just before the diagram is refreshed.
	 */
	private boolean groupOrphans = false;

	public GuiActions(Browser browser, LayeringDiagram diagram, DiagramViewPanel viewPanel, ActionContext context,
			final BaseWindowlet graphWindowlet, final BaseWindowlet actionsWindowlet) {
		super(diagram, viewPanel, context);
		this.browser = browser;

		// The actions panel and the graph panel are swapped, so switching on shows the actions and
		// hides the graph.
		filterAction = new Toggle("Show actions", "filter.gif", false) {
			void apply(boolean on) {
				actionsWindowlet.getContentPanel().setVisible(on);
				graphWindowlet.getContentPanel().setVisible(!on);
			}
		};
		// Switching this on means showing no dependencies, hence the negation.
		dependenciesNoneAction = new Toggle("Hide dependencies", "dependencies-none.gif", false) {
			void apply(boolean on) {
				setShowDependencies(!on);
			}
		};
		allDependenciesAction = new Toggle("Show all dependencies", "dependencies-all.gif", true) {
			void apply(boolean on) {
				setShowDependencies(on);
			}
		};
		groupOrphansAction = new Toggle("Group orphans", null, false) {
			void apply(boolean on) {
				groupOrphans = on;
				refresh();
			}
		};
		overviewAction = new Toggle("Show overview", null, true) {
			void apply(boolean on) {
				// The overview canvas is hidden or shown, and everything is revalidated so the
				// layout reclaims or gives back its space.
				GuiActions.this.properties.getCanvas().setVisible(on);
				GuiActions.this.properties.revalidateAll();
			}
		};
		selectAllAction = new ActionHandler(context.describe("Select all", null)) {
			public void execute(Action source) {
				GuiActions.this.diagram.setSelection(GuiActions.this.diagram.getAllItems(), true);
			}
		};
		selectNoneAction = new ActionHandler(context.describe("Select none", null)) {
			public void execute(Action source) {
				GuiActions.this.diagram.setSelection(new java.util.ArrayList(), true);
			}
		};
		// Does nothing when no grid is loaded or the grid has nothing to undo.
		undoAction = new ActionHandler(context.describe("Undo view change", "undo.gif")) {
			public void execute(Action source) {
				Grid grid = GuiActions.this.diagram.getDiagram();
				if (grid != null && grid.canUndo()) {
					grid.undo();
					refresh();
				}
			}
		};
	}

	/**
	 * Example: pressing "Hide dependencies" from the start flips its flag to true and calls this
	 * with false, so depth becomes 0, its flag stays true and the "all" flag drops to false.
	 */
	private void setShowDependencies(boolean show) {
		// the display options keep the dependency mode: 0 none, 1 all
		diagram.getUIFactory().setDepth(show ? 1 : 0);
		((Toggle) dependenciesNoneAction).selected = !show;
		((Toggle) allDependenciesAction).selected = show;
		refresh();
	}

	/**
	 * Skipped while the diagram has no grid, so toggles pressed before loading only change flags.
	 */
	private void refresh() {
		if (diagram.getDiagram() != null) {
			diagram.refreshDiagram(true, false);
		}
	}

	/** An action that switches a view setting on and off. */
	private abstract class Toggle extends ActionHandler {

		boolean selected;

		Toggle(String label, String icon, boolean selected) {
			super(context.describe(label, icon));
			this.selected = selected;
		}

		abstract void apply(boolean on);

		/**
		 * The flag is flipped first so that apply receives the new state.
		 */
		public void execute(Action source) {
			selected = !selected;
			source.putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
			apply(selected);
		}
	}
}
