package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;

import java.util.Collection;

/**
 * Selection of <code>HiNode</code>s.
 */
public interface HiSelection extends Collection {

	/**
	 * Is the selection empty?
	 */
	public boolean isEmpty();

	/**
	 * The current highlight (if any)
	 */
	public HiNode getHighlight();

	/**
	 * Is there a highlight?
	 */
	public boolean hasHighlight();

	/**
	 * Add a highlight listener
	 */
	public void addHighlightListener(SelectionSink listener);

	/** The first selected node that has source code, or null. */
	public default HiNode getCodeNode() {
		for (Object o : this) {
			if (o instanceof HiNode && ((HiNode) o).isCodeNode())
				return (HiNode) o;
		}
		return null;
	}

}
