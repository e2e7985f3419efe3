/*
 * Turns values into label text, icons and font and color styling for model nodes and partitions.
 * resolveValue picks the text: a custom name when that is enabled and one exists, otherwise a node
 * name shaped by the qualified and abbreviated flags and the optional context node, "..." for an
 * unresolved node, or the raw value when it is not a node. render applies that text, takes the
 * icon from the model settings, and then styles the label through the static helpers. The graph
 * label renderer shares those helpers, which map an integer style kind to a font and a color.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.PartitionElement;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.Fonts;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.colors.ColorPalette;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * Renders labels for {@link com.miretra.foundation.model.HiNode}s, optionally
 * using their qualified names.
 * 
 */
public class NodeLabelRenderer implements ValueRenderer {

	private final ApplicationContext browser;

	private boolean qualified = false;

	private boolean abbreviated = false;

	/**
	 * The context node. It only matters when qualified is set: names are then made relative to it
	 * instead of fully qualified.
	 */
	private HiNode node;
	
	private boolean useCustomName = false;
	
	private ThresholdMetric style;

	private static final Color DEFAULT_COLOR = Color.BLACK;

	/**
	 * Used as the label color for style kinds 1 and 3.
	 */
	private static final Color HIGHLIGHT_COLOR = ColorPalette.COLORS[0];

	public NodeLabelRenderer(ApplicationContext browser) {
		this(browser, false, false);
	}

	public NodeLabelRenderer(ApplicationContext browser, boolean qualified, boolean abbreviated) {
		this.browser = browser;
		this.qualified = qualified;
		this.abbreviated = abbreviated;
	}

	/**
	 * @return <code>true</code> if the abbreviated name is to be rendered
	 * @see com.miretra.foundation.model.HiNode#getName(boolean)
	 */
	public boolean isAbbreviated() {
		return abbreviated;
	}

	/**
	 * @return <code>true</code> if the qualified name is to be rendered
	 */
	public boolean isQualified() {
		return qualified;
	}

	public void setAbbreviated(boolean abbrev) {
		this.abbreviated = abbrev;
	}

	public void setQualified(boolean qualified) {
		this.qualified = qualified;
	}

	/**
	 * A context node for qualified labels.
	 */
	public void setNode(HiNode node) {
		this.node = node;
	}

	/** Sets the node names are shown relative to; the same as setNode. */
	public void setRoot(HiNode root) {
		setNode(root);
	}

	/** The same as setUseCustomName. */
	public void setCustomLabel(boolean custom) {
		setUseCustomName(custom);
	}

	public HiNode getNode() {
		return this.node;
	}

	public ThresholdMetric getStyle() {
		return style;
	}

	public void setStyle(ThresholdMetric style) {
		this.style = style;
	}
	
	

	public boolean isUseCustomName() {
		return useCustomName;
	}

	/**
	 * Indicates if the custom name should be used.
	 */
	public void setUseCustomName(boolean useCustomName) {
		this.useCustomName = useCustomName;
	}

	/**
	 * A value that resolves to null renders as an empty string rather than "null".
	 */
	public String toText(Object value) {
		Object resolved = resolveValue(value);
		return resolved == null ? "" : resolved.toString();
	}

	/**
	 * Example: with qualified set and no context node, a resolved node yields
	 * getQualifiedName(abbreviated). With qualified off, the qualified name is used only when the
	 * node reports isQualifiedByDefault, and its plain name otherwise.
	 */
	public Object resolveValue(Object value) {

		// When no custom name is found, resolution falls through to normal node naming.
		if (useCustomName) {
			String customName = customName(value);
			if (customName != null)
				return customName;
		}
		
		// A value that cannot be adapted to a node is returned unchanged, so its own toString
		// becomes the text.
		HiNode node = com.miretra.foundation.NodeAdapter.toNode(value);

		if (node != null)
			if (node.isResolved()) {
				if (qualified)
					return (this.node == null ? node.getQualifiedName(abbreviated) : node.getRelativeName(this.node, abbreviated));
				else
					return (node.isQualifiedByDefault() ? node.getQualifiedName(abbreviated) : node.getName(abbreviated));
			} else
				return "...";

		else
			return value;
	}

	/**
	 * Partitions and partition groups supply their stored custom name. Partition elements yield
	 * null without logging, and any other type is logged at info level before null is returned.
	 */
	private String customName(Object value) {
		if (value instanceof Partition)
			return ((Partition) value).getCustomName();
		if (value instanceof PartitionGroup)
			return ((PartitionGroup) value).getCustomName();
		if (value instanceof PartitionElement)
			return null;
		HeadwayLogger.info("No custom name for " + value.getClass());
		return null;
	}

	public void render(JLabel label, Object value, boolean selected) {
		// The text goes through the same resolution, so custom names and the qualification flags
		// apply to rendered labels as well.
		label.setText(getText(value));

		HiNode node = com.miretra.foundation.NodeAdapter.toNode(value);

		if (node == null) {
			label.setIcon(null);
			label.setDisabledIcon(null);
		} else {
			label.setIcon(browser.getWorkspace().getModelSettings().getIcon(node));
			// The disabled icon is set to the same icon, so a disabled label still shows it.
			label.setDisabledIcon(label.getIcon());
		}

		// A non-node value passes a null node here, which falls back to style kind 2.
		applyNodeStyle(browser, node, label, selected);
	}

	public String getText(Object value) {

		return this.toText(value);
	}

	/** The label text of the value; the same as getText. */
	public String format(Object value) {
		return getText(value);
	}

	
	/**
	 * Kind 2 is the default when there is no node or no active metric. Otherwise the node's
	 * getStyleKind(3) decides the kind.
	 */
	public static void applyNodeStyle(ApplicationContext browser, HiNode node, JLabel label, boolean highlight) {
				
		int k = 2;
		
		if (node != null && browser.getActiveMetric() != null)
			k = node.getStyleKind(3);
		
		applyStyleKind(browser, k, label, highlight);
	}
	
	/**
	 * Edges take their kind from EdgeRules, with the same fallback to 2.
	 */
	public static void applyGraphStyle(ApplicationContext browser, Edge node, JLabel label, boolean highlight) {
		int k = 2;
		
		if (node != null && browser.getActiveMetric() != null)
			k = EdgeRules.getStyleKind(node);
		
		applyStyleKind(browser, k, label, highlight);
		
	}
	
	/**
	 * Any kind other than 1 or 3, including the default 2, gets the default font in black.
	 */
	public static void applyStyleKind(ApplicationContext browser, int k, JLabel label, boolean highlight) {
		Font font = Fonts.DEFAULT_FONT;
		Color color = DEFAULT_COLOR;

		// kind 1 gets the emphasis font and highlight color, kind 3 only the highlight color
		if (k == 1) {
			font = Fonts.EMPHASIS_FONT;
			color = HIGHLIGHT_COLOR;
		} else if (k == 3) {
			color = HIGHLIGHT_COLOR;
		}

		label.setFont(font);

		// When highlight is true, only the font is set and the label keeps its existing foreground
		// color.
		if (!highlight)
			label.setForeground(color);
	}

}
