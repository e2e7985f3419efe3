package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.RuntimeProvider;

/**
 * Lets the node selected in a mappings view be dragged onto a layering diagram, which maps the
 * node's pattern into the cell it is dropped on.
 */
public class MappingProvider extends EdgeDragListener {

	/**
	 * Unlike DragTarget, the runtime given is passed to the drag listener rather than a provider
	 * that returns none.
	 */
	public MappingProvider(PatternProvider patternProvider, RuntimeProvider runtime, SelectionSource source) {
		super(patternProvider, runtime, source);
	}

	/** The edit target (the kind of diagram cell) that the node would be placed as, or null. */
	public EditTarget getKindFor(HiNode node) {
		return createEditTarget(node);
	}
}
