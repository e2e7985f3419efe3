/*
 * Lists the violators of an XS analysis in a sortable table and writes a count of them to a title
 * label. setItems builds or reuses the table's columns from the analysis's metric selection and
 * fills them with the analysis's violators, while setItemsByCategory refills the same columns with
 * one slice's violators. clear and setMetric keep the columns, empty the rows and reset the title.
 * The inner column classes pass the whole node as the cell value, so each renderer reads the
 * measurements it needs. The change column compares the total with the last-release value when the
 * browser has a comparison snapshot.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.visit.ThresholdCondition;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotComponent;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.metrics.ItemColumn;
import com.miretra.seaview.browser.common.metrics.MetricValueColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.seaview.browser.common.metrics.SizeColumn;
import com.miretra.seaview.metrics.analysis.MetricSelection;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSSlice;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.HeaderRenderer;
import com.miretra.widgets.table.NumberCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class OffenderReportPanel implements MetricsView {

	private final ApplicationContext browser;

	private final JLabel titleLabel;

	private final IconFactory imageLoader;

	/**
	 * Package-private so that the inner header renderer can reach the table header.
	 */
	final DependencyTable table;

	private final JScrollPane scrollPane;

	/**
	 * Created lazily by updateModel and kept across calls while the metric stays the same; null
	 * until the first setItems.
	 */
	private RowItemList model = null;

	/**
	 * Metric the current columns were built for, compared by reference to decide whether the
	 * columns must be rebuilt.
	 */
	private ThresholdMetric currentMetric = null;

	public OffenderReportPanel(ApplicationContext browser, JLabel titleLabel) {

		this.browser = browser;
		this.titleLabel = titleLabel;
		this.imageLoader = browser.getResources().getIconFactory();

		// Sets the empty title, "Items with XS", before any analysis arrives.
		updateTitle(null, null);

		table = new DependencyTable(true);
		scrollPane = table.createScrollPane();

		ToolTipManager.sharedInstance().registerComponent(table);

	}

	public Component getComponent() {
		return scrollPane;
	}

	/**
	 * Keeps the current columns and sort and only drops the rows, so a later setItems with the
	 * same metric reuses them.
	 */
	public void clear() {
		updateTitle(null, null);
		if (model != null) {
			model.clearItems();
		}

	}

	/**
	 * Only clears; the columns for the new metric are built by the next setItems.
	 */
	public void setMetric(MetricSelection metric) {
		clear();
	}

	public void setItems(XSAnalysis analysis) {
		updateTitle(analysis, null);
		// Must run before setItems on the model, because it may replace the model and the table's
		// model with a fresh one.
		updateModel(analysis.getSource());
		model.setItems(analysis.getViolators());
	}

	/**
	 * Expects setItems to have run first: it never builds a model, so it reuses the columns of the
	 * last analysis. A null category shows all of the analysis's violators.
	 */
	public void setItemsByCategory(XSAnalysis analysis, XSSlice category) {
		updateTitle(analysis, category);
		List items = category == null ? analysis.getViolators() : category.getViolators();
		model.setItems(items);
	}

	private void updateModel(MetricSelection metric) {

		// A new metric object rebuilds everything, even if it has the same conditions as the old
		// one.
		if (model == null || currentMetric != metric.getMetric()) {

			currentMetric = metric.getMetric();
			model = new RowItemList();

			// The change column goes first when present, which is why the change header renderer
			// puts its icon on column 0.
			if (browser.getEnvironment().getFeatures().canPersistOffenders()
					&& metric.getMetric() != null) {
				final ThresholdMetricValue metricValue = (ThresholdMetricValue) metric.getMetric().getAttribute();
				model.addColumn(new ChangeTableModel(metricValue));
			}

			model.addColumn(new ItemColumn(new NodeLabelRenderer(browser, true, true)));
			if (metric.getMetric() != null) {
				ThresholdMetricValue metricValue = (ThresholdMetricValue) metric.getMetric().getAttribute();
				// One column per distinct condition attribute. For example, three conditions where
				// two share an attribute give two columns, and with the change column that makes
				// six columns in all.
				Set visualAttributes = new HashSet();
				for (int i = 0; i < metricValue.getConditionCount(); i++) {
					Attributed a = metricValue.getCondition(i).getAttribute();
					if (!visualAttributes.contains(a)) {
						visualAttributes.add(a);
						model.addColumn(new MetricTableModel(metricValue.getCondition(i)));
					}
				}
				model.addColumn(new SizeColumn());
				model.addColumn(new MetricValueColumn(metricValue, 1));

				model.setSortDescending(true);
				// Sorts on the last column, the metric value column. For the six-column example
				// that is index 5.
				model.setSortColumn(model.getColumnCount() - 1);
			} else {
				model.addColumn(new SizeColumn());
				model.setSortDescending(true);
				// Columns here are item and size, so index 1 sorts by size, largest first.
				model.setSortColumn(1);
			}
			table.setModel(model);
		}
	}

	private void updateTitle(XSAnalysis a, XSSlice category) {

		// Gives, for example, "Items with XS: 12" without a category, or "Items with XS <category
		// in lower case>: 12 of 40" with one. The counts use the default locale's number format.
		StringBuffer sb = new StringBuffer("Items with XS");

		if (a != null) {

			if (category != null) {
				sb.append(" ").append(category.toString().toLowerCase()).append(": ");
				sb.append(NumberFormat.getInstance().format(category.getViolatorCount()));
				sb.append(" of ");
				sb.append(NumberFormat.getInstance().format(category.getCount()));

			} else {
				sb.append(": ");
				sb.append(NumberFormat.getInstance().format(a.getViolators().size()));
			}
		}
		titleLabel.setText(sb.toString());
	}

	/**
	 * Column that looks up a measurement at a node. Used for the offenders
	 * table.
	 */
	private class MetricTableModel extends MetricValueColumn {

		/**
		 * Condition whose attribute supplies the raw value and which is also evaluated to grey out
		 * cells.
		 */
		final ThresholdCondition metric2;

		MetricTableModel(ThresholdCondition metric2) {
			super(metric2.getAttribute(), 1);
			this.metric2 = metric2;

			// A NumberFormat stored on the condition under "number-format" replaces the inherited
			// format, both for cell text and for the tooltip.
			NumberFormat nf = (NumberFormat) metric2.getProperty("number-format");
			if (nf != null)
				format = nf;
			displayFor(new ValueCellRenderer());

		}

		@Override
		public Object computeValue(HiNode node) {
			// Returns the node itself so the renderer can read the measurement and evaluate the
			// condition on the same row.
			return node;
		}

		@Override
		public Comparable getComparable(Object o) {
			// The cell holds a node, so sorting first turns it back into the measured value
			// through the parent's computeValue.
			if (o instanceof HiNode)
				return super.getComparable(super.computeValue((HiNode) o));
			else
				return super.getComparable(super.extractValue(o));
		}

		private class ValueCellRenderer extends DefaultTableCellRenderer implements ValueRenderer {

			public void customize(JLabel label, Object value, boolean isSelected) {
			}

			public void render(JLabel label, Object value, boolean isSelected) {
				customize(label, value, isSelected);
			}

			public String format(Object value) {
				// Tooltip text is the formatted measurement, or null when the node has no
				// measurement for the attribute.
				return getCellToolTip(value);
			}

			public String getCellToolTip(Object value) {

				if (value instanceof HiNode) {

					HiNode n = (HiNode) value;
					Measurement m = n.getMeasurement(metric2.getAttribute());

					if (m != null)
						return format.format(m.getValue());

				}

				return null;

			}

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

				boolean ok = true;

				if (value instanceof HiNode) {

					// get the raw value of the attribute
					HiNode n = (HiNode) value;
					Measurement m = n.getMeasurement(metric2.getAttribute());

					// Replaces the node with its typed measurement value, so setValue below
					// formats a number rather than the node.
					value = m == null ? null : m.getTypedValue(valueType);

					// fade to grey when out of bounds
					Measurement m2 = n.evaluate(metric2);

					// A condition result of zero or less shows the cell in light grey. This takes
					// precedence over the white selection colour.
					if (m2 != null && m2.getValue().doubleValue() <= 0.0) {
						ok = false;
					}

				}

				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

				if (!ok) {
					setForeground(Color.LIGHT_GRAY);
				} else if (isSelected) {
					setForeground(Color.WHITE);
				} else {
					setForeground(table.getForeground());
				}

				return this;

			}

			@Override
			public void setValue(Object value) {

				// If formatting throws, the raw value is shown as is and the alignment is left
				// unchanged.
				if (value != null)
					try {
						super.setValue(format.format(value));
						setHorizontalAlignment(JLabel.RIGHT);
						return;
					} catch (Exception e) {
					}

				super.setValue(value);

			}

		}

	}

	/**
	 * Table model to display change in a particular metric.
	 */
	private class ChangeTableModel extends MetricValueColumn {

		public ChangeTableModel(Attributed metric) {
			// Cell text and icons come from the renderer below, and a narrow preferred width of 40
			// fits a single icon.
			super(metric, 9);
			displayFor(new ChangeCellRenderer(format));
			setPreferredWidth(40);
		}

		@Override
		protected void configureColumn(TableColumn column) {
			super.configureColumn(column);
			column.setHeaderRenderer(new ChangeHeaderRenderer());
		}

		/**
		 * @return the tooltip for the xs delta column.
		 */
		@Override
		public String getHeaderToolTip() {

			if (browser.getComparisonSnapshot() == null) {
				return "Click Project/What's new?... to see how XS changed";
			} else {
				return "How XS changed";

			}

		}

		@Override
		public Object computeValue(HiNode node) {
			// Without a comparison snapshot the cell value is null, so the renderer leaves the
			// cell blank.
			if (browser.getComparisonSnapshot() != null) {
				return node;
			}
			return null;
		}

		/**
		 * Gives offender change description:
		 * <p>
		 * <li>If there is no comparison snapshot, return null.
		 * <li>If this component has XS now and had none before, return
		 * 'XS introduced', or a note that the snapshot stored no XS values.
		 * <li>If this component had XS before and has none now, return
		 * 'XS cleared'.
		 * <li>If it has more XS than before, return 'XS increased'.
		 * <li>If it has less XS than before, return 'XS reduced'.
		 * <li>If the XS is the same, return 'XS unchanged'.
		 */
		@Override
		public String getToolTip(Object node) {
			if (node instanceof HiNode) {
				if (browser.getComparisonSnapshot() != null) {
					final Measurement m = ((HiNode) node).getMeasurement(metric);
					if (m != null) {
						final Number tot = m.getTypedValue(1);
						final Number lastRelease = m.getTypedValue(8);
						if (tot != null) {
							final int total = tot.intValue();
							// A missing last-release value counts as 0. For example, total 5 with
							// no last value gives "XS introduced", total 0 with last 3 gives "XS
							// cleared", 7 against 4 gives "XS increased", 2 against 4 gives "XS
							// reduced", and equal values, including 0 and 0, give "XS unchanged".
							final int lastTot = lastRelease == null ? 0 : lastRelease.intValue();
							final int delta = total - lastTot;

							if (lastTot == 0 && total > 0) {
								if (hasOffenderData()) {
									return "XS introduced";
								} else {
									return "Snapshot published with old version - XS values were not stored - can't compare";
								}
							} else if (total == 0 && lastTot > 0) {
								return "XS cleared";
							} else if (total > lastTot) {
								return "XS increased";
							} else if (total < lastTot) {
								return "XS reduced";
							} else if (total == lastTot) {
								return "XS unchanged";
							} else if (delta != total) {
								return total + "-" + lastTot + "=" + delta;
							}
						}
					}
				}

			}
			return null;
		}

		@Override
		public Comparable getComparable(Object o) {

			if (o instanceof HiNode) {
				final Measurement m = ((HiNode) o).getMeasurement(metric);
				if (m != null) {
					final Number tot = m.getTypedValue(1);
					final Number lastRelease = m.getTypedValue(8);
					if (tot != null) {
						final int total = tot.intValue();
						// Sorts by the change, for example total 7 with last 4 gives 3. Without a
						// last-release value or a comparison snapshot it sorts by the total.
						if (lastRelease != null && browser.getComparisonSnapshot() != null) {
							final int delta = total - lastRelease.intValue();
							return new Integer(delta);
						} else {
							return new Integer(total);
						}
					}
				}
			}
			return super.getComparable(o);
		}

		/**
		 * @return true if the last release has offender data.
		 */
		private boolean hasOffenderData() {

			// Called on each tooltip and each render of a newly introduced item, so every such
			// call opens and closes the comparison snapshot's stream again.
			Snapshot snapshot = browser.getComparisonSnapshot();
			if (snapshot != null) {

				SnapshotComponent component = snapshot
						.getComponent("xs-offenders.hsx");
				// Offender data counts as present when the stream opens. Any exception means it
				// does not. The opened stream is closed again straight away.
				try {
					component.openStream().close();
					return true;
				} catch (FileNotFoundException nfe) {
					return false;
				} catch (Exception e) {
					return false;
				}

			}

			return false;
		}

		private class ChangeCellRenderer extends NumberCellRenderer {

			public ChangeCellRenderer(NumberFormat format) {
				super(format);
			}

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

				// The parent sets the cell up first. The text and icon are then cleared, because
				// the same component renders every cell and would otherwise keep the last cell's
				// icon.
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

				setHorizontalAlignment(CENTER);

				setText("");
				setIcon(null);

				if (value instanceof HiNode) {

					if (browser.getComparisonSnapshot() != null) {
						final Measurement m = ((HiNode) value).getMeasurement(metric);
						if (m != null) {
							final Number tot = m.getTypedValue(1);
							final Number lastRelease = m.getTypedValue(8);

							if (tot != null) {
								final int total = tot.intValue();
								final int lastTot = lastRelease == null ? 0 : lastRelease.intValue();

								// Same branches as getToolTip, so each tooltip text matches an
								// icon. "-" marks an item whose comparison snapshot has no
								// offender data.
								if (lastTot == 0 && total > 0) {
									if (hasOffenderData()) {
										setIcon(imageLoader.load("XSnew.gif").getIcon());
									} else {
										setText("-");
									}
								} else if (total == 0 && lastTot > 0) {
									setIcon(imageLoader.load("XScleared.gif").getIcon());
								} else if (total > lastTot) {
									setIcon(imageLoader.load("XSworse.gif").getIcon());
								} else if (total < lastTot) {
									setIcon(imageLoader.load("XSbetter.gif").getIcon());
								} else if (total == lastTot) {
									setIcon(imageLoader.load("XSunchanged.gif").getIcon());
								}

							}
						}
					}
				}

				return this;
			}

		}

		private class ChangeHeaderRenderer extends HeaderRenderer {

			ChangeHeaderRenderer() {
				super(table.getTableHeader());
			}

			@Override
			protected void configureLabel(JLabel label, Object value, int column) {
				// Only column 0 gets the change icon, and the icon is cleared elsewhere in case
				// the label is reused.
				if (column == 0) {
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setIcon(imageLoader.load("XSchange.gif").getIcon());
					label.setIconTextGap(0);
				} else {
					label.setIcon(null);
				}
			}

		}

	}

}
