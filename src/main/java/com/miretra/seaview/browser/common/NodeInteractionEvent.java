package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;

/**
 * An interaction (such as a popup request) on one model node.
 */
public interface NodeInteractionEvent {

	/** The node acted on, or null. */
	HiNode getNode();
}
