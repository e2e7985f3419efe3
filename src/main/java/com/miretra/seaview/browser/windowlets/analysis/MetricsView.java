package com.miretra.seaview.browser.windowlets.analysis;

import java.awt.Component;

/**
 * A view of metric results that a windowlet shows and clears.
 */
public interface MetricsView {

	/**
	 * Where the windowlet places the results; clear empties them.
	 */
	Component getComponent();

	void clear();
}
