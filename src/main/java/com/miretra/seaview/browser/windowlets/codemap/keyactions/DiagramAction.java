package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.widgets.layering.view.ExpandActionDispatcher;
import com.miretra.widgets.layering.view.LayeringDiagram;

import javax.swing.AbstractAction;

/**
 * Base of the code map's keyboard actions: holds the diagram they act on and the dispatcher that
 * expands and collapses its cells.
 */
public abstract class DiagramAction extends AbstractAction {

	/**
	 * May be null, as ScrollAction passes none; subclasses that use it must be given one.
	 */
	protected final ExpandActionDispatcher dispatcher;

	protected final LayeringDiagram diagram;

	protected DiagramAction(ExpandActionDispatcher dispatcher, LayeringDiagram diagram) {
		this.dispatcher = dispatcher;
		this.diagram = diagram;
	}
}
