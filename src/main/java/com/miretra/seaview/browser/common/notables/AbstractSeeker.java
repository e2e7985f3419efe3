package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.CountableNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.metrics.ItemColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.table.MessageRow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * Base class for all seekers.
 */
public abstract class AbstractSeeker implements Seeker {

	/**
	 * A shared read-only list shown whenever findNotables returns null.
	 */
	private static final List notAvailableList;

	static {
		List l = new ArrayList(1);
		l.add(new MessageRow(" (not available for this hierarchy)"));
		notAvailableList = Collections.unmodifiableList(l);
	}

	protected ApplicationContext project;

	protected RowItemList table;

	protected ModelGraph snapshot;

	protected String name, description, story, help, tooltip, icon;

	/*
	 * interface
	 */
	public void configure(Element def, ApplicationContext project) {

		// The project must be set before getTable, because the default name column's renderer
		// takes it.
		this.project = project;

		/*
		 * content
		 */
		if (def.getAttributeValue("name") != null)
			name = def.getAttributeValue("name");

		if (def.getAttributeValue("tooltip") != null)
			tooltip = def.getAttributeValue("tooltip");

		if (def.getAttributeValue("description") != null)
			description = def.getAttributeValue("description");

		// The story is read from a child element, not an attribute like the other texts.
		Element story = def.getChild("story");
		if (story != null)
			this.story = XmlUtil.elementText(story);

		if (def.getAttributeValue("help") != null)
			help = def.getAttributeValue("help");

		if (def.getAttributeValue("icon") != null)
			icon = def.getAttributeValue("icon");
	}

	/**
	 * Generates the seeker. Extending classes have to implement this.
	 * 
	 * @param snapshot Snapshot to search
	 * @return List of nodes that match the seek, or null if not available.
	 */
	protected abstract List findNotables(ModelGraph snapshot);

	/**
	 * Define columns. Called during table creation. Extending classes implement to add
	 * columns that will appear in the notables table.
	 * 
	 * @param t Table to add columns to. Already has a name column in place.
	 */
	protected abstract void addColumns(RowItemList t);

	/*
	 * behaviour
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * @return Seeker name or default name if this is missing.
	 */
	public final String getName() {
		return this.name != null ? this.name : "<untitled seeker>";
	}

	/**
	 * @return Tooltip for this seeker's button
	 */
	public final String getTooltip() {
		return tooltip != null ? tooltip : getName();
	}

	/**
	 * @return Seeker description or null if not set
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @return Seeker narrative description or null if not set
	 */
	public final String getStory() {
		return story;
	}

	/**
	 * @return Seeker help reference or null if not set
	 */
	public final String getHelp() {
		return help;
	}

	/**
	 * @return Table containing snapshot items
	 */
	public final RowItemList getTable() {
		// Built lazily once: the name column at index 0 first, then the subclass columns, so
		// subclasses may rely on or remove column 0.
		if (this.table == null) {
			this.table = new RowItemList();
			this.table.addColumn(new ItemColumn(new NodeLabelRenderer(project, true, true)));
			this.addColumns(table);
		}

		return this.table;
	}

	public final void setSnapshot(ModelGraph snapshot) {
		// Compared by identity; passing the same snapshot again does not re-run the search, so
		// call refresh first to force it.
		if (this.snapshot != snapshot) {
			this.snapshot = snapshot;

			List notables = this.findNotables(snapshot);
			if (notables == null)
				notables = notAvailableList;

			this.getTable().setItems(notables);
		}
	}

	public void refresh() {
		clearSnapshot();
	}

	public final void clearSnapshot() {
		this.snapshot = null;
		if (this.table != null)
			this.table.clear();
	}

	public String countLabel() {

		// getTable is called here, so asking for the label also creates the table if needed.
		int n = getTable().getItemCount();
		StringBuffer sb = new StringBuffer();
		sb.append('(');
		sb.append(NumberFormat.getInstance().format(n));
		sb.append(')');
		return sb.toString();
	}

	public final boolean hasSnapshot() {
		return this.snapshot != null;
	}

	/** The icon name configured for the seeker, or null. */
	public final String getIcon() {
		return icon;
	}

	public final String getHelpId() {
		return getHelp();
	}

	/** Runs the seeker on the graph; the same as {@link #setSnapshot(ModelGraph)}. */
	public final void seek(ModelGraph graph) {
		setSnapshot(graph);
	}

	/** Whether the seeker has run; the same as {@link #hasSnapshot()}. */
	public final boolean isComplete() {
		return hasSnapshot();
	}

	public final RowItemList getRowList() {
		return getTable();
	}

	/** The count of items found, for titles. */
	public final String getSummary() {
		return countLabel();
	}

	/** Forgets the results, so that the next seek runs again. */
	public final void clearCache() {
		clearSnapshot();
	}

	/**
	 * @return Whether n is part of this seeker's item set
	 */
	protected boolean isCountable(HiNode n) {
		// External nodes count as items too, as do CountableNode instances.
		return n.isItem() || n instanceof CountableNode || n.isExternal();
	}

	/**
	 * @return Whether node is countable and has a countable child.
	 */
	protected boolean containsMatch(HiNode ctn) {

		// The node must itself be countable; a countable child alone is not enough.
		if (ctn.hasChildren() && isCountable(ctn)) {
			NodeIterator iter = ctn.childIterator();
			while (iter.hasNext()) {
				if (isCountable(iter.nextNode()))
					return true;
			}
		}

		return false;
	}
}
