package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.PatternSource;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.model.HiNode;

/**
 * Shows a model node in the code map: expands the map down to the node's cell and makes that cell
 * current.
 */
public class ShowNodeCommand extends ExpandSelection {

	/**
	 * @param focus the node to show
	 * @param runtime the code map's layering runtime
	 * @param graph the layering graph, or null for the runtime's own
	 * @param exact stop at the node's own cell rather than descending through single children
	 * @param markChildren mark the marked children of the cell again afterwards
	 * @param revealChildren expand the node's cell one more level
	 * @param patterns gives the pattern of the node
	 */
	public ShowNodeCommand(HiNode focus, LayerRuntime runtime, Graph graph, boolean exact,
			boolean markChildren, boolean revealChildren, PatternSource patterns) {
		// ExpandSelection receives markChildren before exact, the reverse of this constructor's
		// order. Keep the positions in step when changing either signature.
		super(focus, runtime, graph, markChildren, exact, revealChildren, patterns);
	}
}
