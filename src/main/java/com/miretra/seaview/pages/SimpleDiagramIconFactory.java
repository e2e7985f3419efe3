/*
 * Icon factory for simple diagrams that creates DiagramNodeRenderer instances and exposes code map
 * options. Most of those options are new names over properties inherited from the general layering
 * settings, so the code map and the layering views read and write the same values. Some options
 * have their own fields, and several of those have only getters here, so they keep their initial
 * values unless a subclass changes them.
 */
package com.miretra.seaview.pages;

import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.RenderFactory;

public class SimpleDiagramIconFactory extends SeaviewIconFactory {

	public SimpleDiagramIconFactory(LanguagePack project, IconFactory builtinIconFactory,
			boolean useRuntimeIcons) {
		
		super(project, builtinIconFactory, useRuntimeIcons);

		// Undoes the superclass constructor's setHighlighted(true). Because isMinimiseHeight reads
		// the same property, minimise height therefore starts off.
		setHighlighted(false);

		// Turns on cell selection, which DiagramNodeRenderer checks before underlining entry
		// points.
		setSelectable(true);

	}

	// Code map options. Several share the state of the general layering options, so the code map
	// actions and the saved settings see the same values.

	private boolean showViolations = true;
	private boolean highlightFeedback = false;
	private boolean undoEnabled = true;
	private boolean groupingOrphans = false;
	private boolean showingOverview = true;
	private boolean showExpandCollapse = true;

	public boolean isShowViolations() { return showViolations; }

	public void setShowViolations(boolean value) { showViolations = value; }

	public boolean isHighlightFeedback() { return highlightFeedback; }

	public void setHighlightFeedback(boolean value) { highlightFeedback = value; }

	public boolean isUndoEnabled() { return undoEnabled; }

	/**
	 * This class has no setter for this value, or for the overview and expand/collapse options
	 * below, so they keep their initial values.
	 */
	public boolean isGroupingOrphans() { return groupingOrphans; }

	public boolean isShowingOverview() { return showingOverview; }

	public boolean isShowExpandCollapse() { return showExpandCollapse; }

	/**
	 * The red border option is the inherited showBorders property under another name.
	 */
	public boolean isShowRedBorder() { return isShowBorders(); }

	public void setShowRedBorder(boolean value) { setShowBorders(value); }

	public boolean isShowNameOnCell() { return isShowName(); }

	/** The dependency mode: 0 none, 1 all, 2 on selected, 3 between selected. */
	public int getShowDependencies() { return getDepth(); }

	/**
	 * Writes the same depth property. For example, setShowDependencies(2) makes both
	 * isShowingNoDependencies and isShowingAllDependencies return false.
	 */
	public void setShowDependencies(int mode) { setDepth(mode); }

	public boolean isShowingNoDependencies() { return getDepth() == 0; }

	public boolean isShowingAllDependencies() { return getDepth() == 1; }

	public boolean isFiltering() { return isFiltered(); }

	/**
	 * Dependencies shown on mouse-over are stored as the collapsed property. Likewise, local edges
	 * only is the internal-only property, and minimise space is the dragging property.
	 */
	public boolean isShowDependenciesOnMouseOver() { return isCollapsed(); }

	public void setShowDependenciesOnMouseOver(boolean value) { setCollapsed(value); }

	public boolean isLocalEdgesOnly() { return isInternalOnly(); }

	public void setLocalEdgesOnly(boolean value) { setInternalOnly(value); }

	public boolean isMinimiseSpace() { return isDragging(); }

	public void setMinimiseSpace(boolean value) { setDragging(value); }

	public boolean isMinimiseHeight() { return isHighlighted(); }

	/**
	 * Writes the same highlighted property that the constructors set, so toggling it later
	 * overrides the false set at construction.
	 */
	public void setMinimiseHeight(boolean value) { setHighlighted(value); }

	public boolean isUnderlineNewItems() { return isUnderlineNew(); }

	public void setUnderlineNewItems(boolean value) { setUnderlineNew(value); }
	
	/** 
	 * 
	 * @see com.miretra.seaview.pages.SeaviewIconFactory#createDiagramHandler()
	 */
	@Override
	public RenderFactory createDiagramHandler() {
		// Renderers created for this factory are DiagramNodeRenderer instances, which read this
		// factory's selection and highlight color.
		return new DiagramNodeRenderer(this);
	}

}
