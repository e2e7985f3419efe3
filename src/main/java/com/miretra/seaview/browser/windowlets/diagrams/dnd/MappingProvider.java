package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.seaview.browser.RuntimeProvider;

/**
 * Lets the node selected in a mappings view be dragged onto a layering diagram, which maps the
 * node's pattern into the cell it is dropped on.
 */
public class MappingProvider extends EdgeDragListener {

	public MappingProvider(PatternProvider patternProvider, RuntimeProvider runtime, SelectionSource source) {
		super(patternProvider, runtime, source);
	}
}
