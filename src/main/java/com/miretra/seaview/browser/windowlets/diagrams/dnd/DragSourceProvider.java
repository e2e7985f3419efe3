package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.model.HiNode;

import java.awt.Component;

/**
 * A component that shows one model node, which can be dragged onto a layering diagram.
 */
public interface DragSourceProvider {

	/**
	 * The component a drag of the node starts on.
	 */
	Component getComponent();

	/** The node shown, or null. */
	HiNode getModel();
}
