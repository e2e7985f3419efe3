package com.miretra.seaview.browser.windowlets.codemap.keyactions;

import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.event.ActionEvent;

/**
 * Pans the code map's camera by a tenth of the visible area in one direction.
 */
abstract class ScrollAction extends DiagramAction {

	private final int dx;

	private final int dy;

	ScrollAction(LayeringDiagram diagram, int dx, int dy) {
		// Scrolling never expands or collapses cells, so no dispatcher is passed.
		super(null, diagram);
		this.dx = dx;
		this.dy = dy;
	}

	public void actionPerformed(ActionEvent e) {
		// dx and dy count steps of a tenth of the view. For example, with a view 800 wide and dx
		// 1, w is 80 and the view translates by -80.
		double w = diagram.getCamera().getViewBounds().getWidth() / 10;
		double h = diagram.getCamera().getViewBounds().getHeight() / 10;
		// Moving the view right shows what lies to the left, so the translation is negated.
		diagram.getCamera().translateView(-dx * w, -dy * h);
	}
}
