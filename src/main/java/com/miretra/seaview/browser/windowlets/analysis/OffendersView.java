package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.metrics.analysis.MetricSet;
import com.miretra.seaview.metrics.analysis.OffendersAnalysis;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The table of the items that exceed the thresholds of the selected metric, one row per item.
 */
public class OffendersView implements MetricsView {

	/** The offenders table; its rows hold the offending nodes. */
	public static class OffendersTable extends JTable {

		OffendersTable(Model model) {
			super(model);
			setAutoCreateRowSorter(true);
		}

		/** The node shown in a view row. */
		public HiNode getObjectAt(int viewRow) {
			return ((Model) getModel()).rows.get(convertRowIndexToModel(viewRow));
		}

		/** The node in the row under the mouse, or null when the mouse is below the last row. */
		public HiNode getObjectAt(java.awt.event.MouseEvent e) {
			int row = rowAtPoint(e.getPoint());
			return row < 0 ? null : getObjectAt(row);
		}
	}

	static class Model extends AbstractTableModel {

		final List<HiNode> rows = new ArrayList<HiNode>();

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return column == 0 ? "Item" : "Parent";
		}

		public Object getValueAt(int row, int column) {
			HiNode n = rows.get(row);
			if (column == 0) {
				return n.getName(false);
			}
			return n.getParent2() == null ? "" : n.getParent2().getName(true);
		}
	}

	private final Model model = new Model();

	private final OffendersTable table = new OffendersTable(model);

	private final JScrollPane scroll = new JScrollPane(table);

	private MetricSet metricSet;

	/** A view for the windowlet, which listens to the table itself. */
	public OffendersView(OffendersWindowlet owner) {
	}

	public OffendersTable getTable() {
		return table;
	}

	public Component getComponent() {
		return scroll;
	}

	public void clear() {
		metricSet = null;
		model.rows.clear();
		model.fireTableDataChanged();
	}

	/** The metric and scope the next analysis is for. */
	public void setMetricSet(MetricSet metricSet) {
		this.metricSet = metricSet;
	}

	/** Shows the offenders the analysis found. */
	public void setAnalysis(OffendersAnalysis analysis) {
		model.rows.clear();
		if (analysis != null && metricSet != null) {
			model.rows.addAll(analysis.getOffenders());
		}
		model.fireTableDataChanged();
	}
}
