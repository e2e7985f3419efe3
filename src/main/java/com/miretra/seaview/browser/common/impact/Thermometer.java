package com.miretra.seaview.browser.common.impact;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A vertical gauge of the impact of a change: the share of items affected, from none (empty) to
 * all (full), drawn from green to red.
 */
public class Thermometer extends JComponent {

	private double level;

	public Thermometer() {
		setPreferredSize(new Dimension(16, 100));
		setToolTipText("Impact");
	}

	/** Sets the share of items affected, between 0 and 1. */
	public void setLevel(double level) {
		// Out-of-range levels are clamped, so 1.3 paints a full gauge and -0.2 an empty one.
		this.level = Math.max(0, Math.min(1, level));
		setToolTipText("Impact: " + Math.round(this.level * 100) + "%");
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// One less than the size keeps the right and bottom edges of the gray outline inside the
		// component.
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		// For example, a height of 100 gives h = 99, and level 0.5 fills round(49.5) = 50 pixels
		// from the bottom.
		int filled = (int) Math.round(h * level);
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		// Runs from green (0, 200, 0) at level 0 to red (255, 0, 0) at 1; level 0.5 gives (127,
		// 100, 0).
		g.setColor(new Color((int) (255 * level), (int) (200 * (1 - level)), 0));
		g.fillRect(0, h - filled, w, filled);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w, h);
	}
}
