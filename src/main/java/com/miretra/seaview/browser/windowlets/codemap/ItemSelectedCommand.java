package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.model.HiNode;

/**
 * Tells the other views that the user selected items in the code map: it carries only the primary
 * node to follow, with the items for views that show them.
 */
public class ItemSelectedCommand extends CodemapSelectionEvent {

	public ItemSelectedCommand(Object source, HiNode primary, Object runtime, LayeringItem[] items) {
		// Always primaryOnly, and forceSelect stays off through the shorter constructor.
		super(source, primary, runtime, items, true);
	}
}
