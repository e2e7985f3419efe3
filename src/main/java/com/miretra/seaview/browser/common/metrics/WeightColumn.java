package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.graph.Edge;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.GraphNodeLabelRenderer;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.table.ColumnDescriptor;

import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Fixed-width column showing an edge's weight. The column is its own label renderer, so
 * configureLabel draws each cell. getComparable and weightText read the same weight from any value
 * that asGraphNode resolves to an edge.
 */
public class WeightColumn extends ColumnDescriptor implements ValueRenderer {
	
	private final ApplicationContext project;
	
	public WeightColumn(ApplicationContext project) {
		this.project = project;
		setTitle("Weight");
		setToolTip("Weight");
		setColumnClass(Edge.class);
		setPreferredWidth(60);
		setMaxWidth(80);
		setResizable(false);
		setRenderer(new LabelCellRenderer(this));
		getSortOptions().setSortable(false);
	}
	
	@Override
	public Object getValue(Object o) {
		return o;
	}
	
	@Override
	public Comparable getComparable(Object o) {
		Edge e = GraphNodeLabelRenderer.asGraphNode(o);
		// Rows that resolve to no edge compare as null.
		return e != null ? new Integer(e.getWeight()) : null;
	}
	
	public void configureLabel(JLabel label, Object value, boolean sel) {
		
		Edge e = GraphNodeLabelRenderer.asGraphNode(value);
		
		// Locale formatting groups digits, so a weight of 1234 shows as "1,234" in an English
		// locale, while weightText gives "1234".
		label.setText(e != null ? NumberFormat.getInstance().format(e.getWeight()) : null);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		// Styling runs even when no edge was found, and in that case it receives null.
		NodeLabelRenderer.applyGraphStyle(project, e, label, sel);		
		
	}
	
	public String weightText(Object value) {
		
		return formatWeight(GraphNodeLabelRenderer.asGraphNode(value));
	}

	/** Draws the weight into the label; the same as configureLabel. */
	public void render(JLabel label, Object value, boolean selected) {
		configureLabel(label, value, selected);
	}

	/** The same as weightText. */
	public String format(Object value) {
		return weightText(value);
	}

	public String formatWeight(Edge e) {
		// A null edge gives null text instead of the string "null".
		return e == null ? null : String.valueOf(e.getWeight());
	}
}
