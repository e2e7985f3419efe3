/*
 * Renders a graph edge as a label: the value is unwrapped to an Edge, named by the view rules of
 * the workspace's first view builder, given an icon from the current UI icon style, and then
 * styled by the shared graph styling in NodeLabelRenderer.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.ViewRules;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.icons.IconProvider;

import javax.swing.Icon;
import javax.swing.JLabel;

public class GraphNodeLabelRenderer implements ValueRenderer {

	private final ApplicationContext browser;

	private final ViewRules namer;

	public GraphNodeLabelRenderer(ApplicationContext browser) {
		this.browser = browser;

		// The rules are looked up once, at construction, and kept for every later call.
		namer = browser.getWorkspace().getModelSettings().getViewBuilders()[0].getRules();
	}

	public void render(JLabel label, Object value, boolean selected) {
		// A value that is neither a NodeEdge nor an Edge gives a null node, so the label gets null
		// text and no icon.
		Edge node = asGraphNode(value);
		Icon icon = node == null ? null : IconProvider.getInstance(browser.getUI()
				.getIconStyle()).getIcon(node);
		label.setText(getNodeName(node));
		label.setIcon(icon);

		NodeLabelRenderer.applyGraphStyle(browser, node, label, selected);

	}

	public String getNodeName(Edge node) {
		return node == null ? null : namer.getName(node);
	}

	public String getText(Object value) {
		return getNodeName(asGraphNode(value));
	}

	/** The same as getText. */
	public String format(Object value) {
		return getText(value);
	}

	/**
	 * A NodeEdge is unwrapped to its edge, an Edge is returned as it is, and any other value,
	 * including null, yields null.
	 */
	public static Edge asGraphNode(Object value) {

		if (value != null && value instanceof NodeEdge)
			return ((NodeEdge) value).getEdge();

		if (value != null && value instanceof Edge)
			return (Edge) value;

		return null;
	}

}
