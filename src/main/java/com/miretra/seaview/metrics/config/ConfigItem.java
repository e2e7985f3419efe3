package com.miretra.seaview.metrics.config;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.visit.NormalizedMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.util.ColorTools;
import com.miretra.util.xml.XmlUtils;

import java.awt.Color;
import java.util.Iterator;

import org.jdom.Element;

/**
 * A ConfigItem contains a list of entries defining a scaling/threshold
 * configuration. It is a fixed size for a given parent
 * <code>XSConfigStore</code>.
 */
public class ConfigItem implements XSConfiguration {
	/**
	 * The data entries
	 */
	public class MetricEntry {
		private final XSBounds metric;

		private boolean selected;

		int threshold;

		private Color color;

		private MetricEntry(XSBounds metric) {
			this.metric = metric;
			// The starting threshold is the bound's default value, truncated to int by intValue().
			this.threshold = metric.getDefaultValue().intValue();
			this.selected = false; // Off by default
		}

		public boolean isSelected() {
			return selected;
		}

		public Object fixedValue() {
			return metric.getLower() == metric.getUpper() ? new Integer(metric
					.getLower()) : null;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getThreshold() {
			return threshold;
		}

		public void setThreshold(int threshold) {
			this.threshold = threshold;
		}

		public Color getColor() {
			// A colour that was never set reads as black.
			return color == null ? Color.BLACK : color;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		public XSBounds getMetric() {
			return metric;
		}

		/**
		 * Get a foundation metric consistent with this entry.
		 * 
		 * @return a metric with value corresponding to this entry's threshold,
		 *         the same key and scope and having a color property containing
		 *         the metric configuration's color, and a number-format
		 *         property.
		 */
		public NormalizedMetric toFoundationMetric() {
			NormalizedMetric fm = new NormalizedMetric(metric.getMetric(),
					threshold, metric.getScope());
			fm.put("color", getColor());
			fm.put("number-format", metric.getFormat());
			return fm;
		}

		@Override
		public String toString() {
			return metric.toString();
		}
	}

	/* Ivars */
	private final XSConfigStore store;

	private boolean protectedFlag, active;

	private final MetricEntry[] entries;

	private String name = "<untitled>";

	/* Marked with an asterisk in toString(). */
	boolean modified = false;

	/* A working copy that the store does not write out. */
	private boolean temporary = false;

	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	public ConfigItem(XSConfigStore store) {
		this.store = store;

		// There is exactly one entry per store bound, at the same index. copyFrom and loadFrom
		// rely on this alignment.
		entries = new MetricEntry[store.getBoundsCount()];
		for (int i = 0; i < entries.length; i++)
			entries[i] = new MetricEntry(store.getBounds(i));
	}

	/**
	 * Copies the name, the <code>protectedFlag</code> and the entry values
	 * from the given configuration. This does not affect the
	 * <code>active</code> flag of this object.
	 * 
	 * @param source we copy values from this configuration.
	 */
	public void copyFrom(ConfigItem source) {
		name = source.getName();
		protectedFlag = source.protectedFlag;

		// Entries are copied by position, so the source must come from a store of the same size. A
		// larger source throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < source.size(); i++) {
			MetricEntry from = source.getEntry(i);
			MetricEntry to = getEntry(i);

			to.selected = from.selected;
			to.threshold = from.threshold;
			to.color = from.color;
		}
	}

	/**
	 * Applies the obtained results to this configuration. This marks the
	 * configuration as protected. It then selects only those entries matching
	 * the metric and scope of a component of the given value, taking the
	 * threshold from the component's baseline.
	 * 
	 * @param residual value whose components select the entries.
	 */
	public void applyResults(ThresholdMetricValue residual) {
		/* Initially, entries are off... */
		protectedFlag = true;
		// An entry with no matching component ends up deselected but keeps its old threshold.
		for (int i = 0; i < size(); i++) {
			MetricEntry entry = getEntry(i);
			/* Switch it off till later */
			entry.selected = false;
			XSBounds xm = entry.getMetric();
			/* For each component of the metric value */
			for (int j = 0; j < residual.getComponentCount(); j++) {
				/*
				 * Select the entry matching the component's metric and scope,
				 * using the component's baseline as threshold.
				 */
				if (xm.getMetric() == residual.getComponent(j).getMetric()
						&& xm.getScope() == residual.getComponent(j).getScope()) {
					entry.selected = true;
					// The cast truncates the baseline, for example 7.9 becomes 7.
					entry.threshold = (int) residual.getComponent(j)
							.getBaseline();
					// If several components match, the first one wins.
					break;
				}
			}
		}
	}

	public boolean isProtected() {
		return protectedFlag;
	}

	public boolean isActive() {
		return active;
	}

	public void setProtected(boolean protectedFlag) {
		this.protectedFlag = protectedFlag;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int size() {
		return entries.length;
	}

	public MetricEntry getEntry(int index) {
		return entries[index];
	}

	/**
	 * Count how many entries are selected (active) in this configuration.
	 * 
	 * @return the count.
	 */
	public int countSelected() {
		int count = 0;
		for (int i = 0; i < entries.length; i++)
			if (entries[i].isSelected())
				count++;
		return count;
	}

	/**
	 * Get a selected entry from the configuration.
	 * 
	 * @param index selected entry's index.
	 * @return the MetricEntry, or null if the index is out of range.
	 */
	public MetricEntry getSelectedEntry(int index) {
		// The index counts selected entries only. With entries 1 and 4 selected, index 1 returns
		// entry 4. Each call scans the whole array, so buildModel is quadratic in size.
		int count = 0;
		for (int i = 0; i < entries.length; i++)
			if (entries[i].isSelected())
				if (index == count)
					return entries[i];
				else
					count++;
		return null;
	}

	/**
	 * Make a metric value version of this <code>ConfigItem</code> with the ID
	 * "XS". This consists of all metric entries flagged as selected.
	 * 
	 * @return the value.
	 */
	public ThresholdMetricValue toXsModel() {
		return buildModel("XS");
	}

	/**
	 * Make a metric value version of this <code>ConfigItem</code>. This
	 * consists of all metric entries flagged as selected.
	 * 
	 * @param id value ID.
	 * @return the value.
	 */
	public ThresholdMetricValue buildModel(String id) {
		// The array is sized by countSelected, so getSelectedEntry never returns null inside this
		// loop.
		NormalizedMetric[] metrics = new NormalizedMetric[countSelected()];

		for (int i = 0; i < metrics.length; i++) {
			MetricEntry entry = getSelectedEntry(i);
			metrics[i] = entry.toFoundationMetric();
		}
		return new ThresholdMetricValue(id, metrics);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// A modified config gets "*" appended; an unmodified one gets two spaces.
		StringBuffer buffer = new StringBuffer(name);
		if (modified)
			buffer.append("*");
		else
			buffer.append("  ");
		return buffer.toString();
	}

	// PERSISTENCE METHODS
	public void loadFrom(Element root) throws Exception {
		// A null root leaves this configuration unchanged.
		if (root == null)
			return;

		name = XmlUtils.getAttribute(root, "name").getValue();

		// An unreadable protected attribute is ignored, and the flag keeps its previous value.
		try {
			if (root.getAttribute("protected") != null)
				protectedFlag = root.getAttribute("protected").getBooleanValue();
		} catch (Exception e) {
		}

		// Loading only switches entries on. Entries already selected stay selected, so load into a
		// fresh item to get exactly the saved set.
		for (Iterator i = root.getChildren("entry").iterator(); i.hasNext();) {
			Element branch = (Element) i.next();

			String metricKey = XmlUtils.getAttribute(branch, "metric").getValue();
			String scopeName = XmlUtils.getAttribute(branch, "scope").getValue();

			Attributed metric = store.metrics.find(metricKey);
			NodeFilter scope = store.scales.find(scopeName);

			for (int j = 0; j < size(); j++) {
				MetricEntry item = getEntry(j);

				XSBounds xm = item.getMetric();

				// Metric and scope are compared by identity with the store's own objects. An entry
				// element that matches no bound is skipped without error.
				if (xm.getMetric() == metric && xm.getScope() == scope) {
					item.setSelected(true);
					item.setThreshold(XmlUtils.getAttribute(branch, "threshold").getIntValue());

					item.setColor(ColorTools.parseColor(XmlUtils.getAttribute(branch, "color").getValue()));

					break;
				}
			}
		}
	}

	/** The configuration as an element (a new one on each call). */
	public Element getElement() {
		return toElement();
	}

	public Element toElement() {
		Element root = new Element("xs-configuration");
		XmlUtils.setAttribute(root, "name", getName());
		XmlUtils.setAttribute(root, "protected", protectedFlag);

		for (int i = 0; i < size(); i++) {
			MetricEntry item = getEntry(i);
			// Only selected entries are written, so loadFrom on a fresh item restores the same
			// selection.
			if (!item.selected)
				continue;

			Element branch = XmlUtils.addChild(root, "entry");
			XmlUtils.setAttribute(branch, "metric", item.getMetric().getMetric().getKey());
			// The scope is written in lower case and looked up by that text in loadFrom.
			XmlUtils.setAttribute(branch, "scope", item.getMetric().getScope().toString()
					.toLowerCase());
			XmlUtils.setAttribute(branch, "threshold", item.getThreshold());

			Color color = item.getColor();
			if (color != null)
				XmlUtils.setAttribute(branch, "color", "" + color.getRed() + ","
						+ color.getGreen() + "," + color.getBlue());
		}

		return root;
	}
}
