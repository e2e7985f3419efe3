package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.model.HiNode;

import java.awt.Component;

/**
 * A component whose selected model node can be dragged onto a layering diagram.
 */
public interface NodeDragSource {

	/** The component the drag starts on. */
	Component getComponent();

	/** The node to drag, or null when nothing is selected. */
	HiNode getSelectedNode();
}
