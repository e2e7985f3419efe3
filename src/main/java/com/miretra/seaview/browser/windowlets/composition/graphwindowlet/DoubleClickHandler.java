package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;

/**
 * What a diagram does when the user double-clicks the node of a model item.
 */
public interface DoubleClickHandler {

	void handleDoubleClick(HiNode node);
}
