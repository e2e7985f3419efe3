package com.miretra.seaview.browser.common;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.Relation;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.widgets.relations.RelationBuilder;

import java.util.Collection;

/**
 * Tells the application that a windowlet's selection changed when items are selected in its
 * graph view.
 */
public class GraphSelectionListener implements NavigationEmitter.Listener {

	private final Browser browser;

	private final BaseWindowlet windowlet;

	public GraphSelectionListener(Browser browser, BaseWindowlet windowlet) {
		this.browser = browser;
		this.windowlet = windowlet;
	}

	/**
	 * Navigations need no handling here.
	 */
	public void navigated(Object source, HiNode primary, HiNode secondary) {
	}

	/** A dependency picked (an edge, or the row and column of a matrix cell) is navigated to for its breakout. */
	public void selected(Object source, Collection items) {
		Object[] picked = items.toArray();
		// A single Relation is used as is; exactly two items become a relation from the first to
		// the second; any other count gives none.
		Object dependency = picked.length == 1 && picked[0] instanceof Relation ? picked[0]
				: picked.length == 2 ? new RelationBuilder(NodeConverter.toHiNode(picked[0]), NodeConverter.toHiNode(picked[1])) : null;
		if (dependency != null) {
			// No primary or secondary node; only the dependency is navigated to.
			browser.navigateTo(new NavigationEvent(source, null, null, dependency));
		}
		// The windowlet is told only while the browser is active, even when nothing was picked.
		if (browser.isActive()) {
			windowlet.notifyUpdated();
		}
	}
}
