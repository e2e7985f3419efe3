package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.metrics.RowItemList;

import org.jdom.Element;

/**
 * Finds the notable items of a model (for example the biggest, unused or tangled ones) and lists
 * them in a table; configured from an XML element.
 */
public interface Seeker {

	/**
	 * Reads the seeker's settings from its XML definition element.
	 */
	void configure(Element def, ApplicationContext project);

	String getName();

	String getTooltip();

	String getDescription();

	String getStory();

	String getHelp();

	String getHelpId();

	String getIcon();

	/** The table of the items found. */
	RowItemList getTable();

	RowItemList getRowList();

	/** Runs the seeker on the model, unless it already ran on it. */
	void setSnapshot(ModelGraph snapshot);

	void seek(ModelGraph graph);

	boolean hasSnapshot();

	boolean isComplete();

	/** Forgets the results. */
	void refresh();

	void clearSnapshot();

	void clearCache();

	/** The number of items found, as "(n)". */
	String countLabel();

	String getSummary();
}
