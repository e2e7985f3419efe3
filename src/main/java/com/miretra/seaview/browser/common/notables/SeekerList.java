package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.Scope;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.MessageRow;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A list of known seekers. Also tracks the current seeker focus ({@link #getSelected}).
 */
public class SeekerList extends ArrayList {

	private final Browser context;

	private final ApplicationContext project;

	private Seeker selected = null;

	/**
	 * Constructor.
	 * 
	 * @param context Browser context.
	 * @param def XML element containing defs for all seekers.
	 */
	public SeekerList(Browser context, Element def) {
		this.context = context;
		this.project = context.getContext();

		for (Object aSeeker : def.getChildren("seeker")) {
			Element seekerElement = (Element) aSeeker;
			String metricName = seekerElement.getAttributeValue("metric");
			String scopeName = seekerElement.getAttributeValue("scope");
			String colname = seekerElement.getAttributeValue("colname");

			Seeker s;

			/*
			 * check for a metric/scope seeker...
			 */
			if (metricName != null && scopeName != null) {
				try {
					Attributed metric = project.getApplication().getConfiguration().getMetricFactory().lookup(metricName);
					Scope scope = project.getApplication().getConfiguration().getScopeFactory().get(scopeName);
					s = new SimpleMetricSeeker(scope, metric, colname);
				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric " + metricName);
					HeadwayLogger.logStackTrace(e);
					continue;
				}
			}

			/*
			 * create the seeker from a general class name
			 */
			else {
				String name = seekerElement.getAttributeValue("classname");

				try {
					// The class needs a public no-argument constructor; a missing classname
					// attribute fails here and is skipped.
					Class clazz = Class.forName(name);
					s = (Seeker) clazz.newInstance();
				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker " + name);
					HeadwayLogger.logStackTrace(e);
					continue;
				}
			}

			/*
			 * configure!
			 */
			s.configure(seekerElement, project);
			add(s);

		}
	}

	/**
	 * Number of seekers in the list.
	 */
	public int count() {
		return size();
	}

	/**
	 * @return The ith seeker.
	 */
	public Seeker seekerAt(int i) {
		return (Seeker) get(i);
	}

	/**
	 * Set the current seeker.
	 * 
	 * @param seeker The new seeker.
	 */
	public void setSelected(Seeker seeker) {
		this.selected = seeker;
	}

	/**
	 * @return The current seeker.
	 */
	public Seeker getSelected() {
		return selected;
	}

	public void refreshAll() {
		for (int i = 0; i < count(); i++)
			seekerAt(i).refresh();
	}

	public void bindTable(DependencyTable t) {

		if (selected != null) {

			/*
			 * model
			 */
			RowItemList rows = selected.getTable();
			t.setModel(rows);

			/*
			 * snapshot
			 */
			if (context.getSnapshot() != null) {

				// setSnapshot only recomputes when the snapshot changed, so the previous results
				// stay unless refresh cleared them.
				selected.setSnapshot(context.getSnapshot());

				// An empty result is replaced with a single message row so the table does not show
				// as blank.
				if (rows.getRowCount() == 0) {

					List l = new ArrayList(1);
					l.add(MessageRow.empty());
					rows.setItems(l);
				}
			}
		}
	}

	/**
	 * @return Description consisting of current seeker name and count.
	 */
	public String describe(String template) {
		StringBuffer sb = new StringBuffer();
		sb.append(template);
		if (selected != null) {
			sb.append(": ");
			sb.append(selected.getName());
			sb.append(" ");
			sb.append(selected.countLabel());
		}
		return sb.toString();
	}
}
