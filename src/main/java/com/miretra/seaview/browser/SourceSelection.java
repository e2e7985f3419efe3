package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;

/**
 * Provides the current selection.
 */

public interface SourceSelection extends HiSelectionSource {

	public ModelGraph getActiveSet();

	/**
	 * Return the current selection
	 */
	public HiSelection getHiSelection();

	/**
	 * Returns the selected object.
	 */
	public Object getSelection();

	/**
	 * Get an id to identify the help that is to be displayed.
	 */
	public String getHelpId();

	public String getStatusText();

}
