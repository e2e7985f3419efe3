package com.miretra.foundation.model;

import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Convenience base class for filters that build a <code>ModelGraph</code>
 * from an <code>XbSet</code>.
 */
public abstract class AbstractNodeFilter implements Metadata {

	/*
	 * Builds the model graph from the input set; delegates to
	 * <code>build</code>.
	 */
	public final ModelGraph apply(final XbSet model, final JobContext job, final FilterParent permutation)
			throws Exception {
		return buildModel(model, job, (NodeFinder) permutation);
	}

	/** Builds the model; subclasses override this or {@link #buildView}, each defaults to the other. */
	protected ModelGraph buildModel(XbSet model, JobContext job, NodeFinder root) throws Exception {
		return buildView(model, job, (Hints) root);
	}

	protected ModelGraph buildView(XbSet model, JobContext job, Hints hints) throws Exception {
		return buildModel(model, job, hints);
	}

	/** Builds the model with the build options as hints, when they give any. */
	public ModelGraph buildModel(XbSet model, JobContext job, BuildOptions options) throws Exception {
		return buildView(model, job, options instanceof Hints ? (Hints) options : null);
	}

	/** The model this builder is bound to (see {@link #setView(ModelGraph)}), or null. */
	private ModelGraph view = null;

	/** Binds the builder to the model shown for it: the old one is detached, the new one attached. */
	public void setView(ModelGraph view) {
		if (this.view == view)
			return;
		if (this.view != null)
			onDetached(this.view);
		this.view = view;
		if (view != null)
			onAttached(view);
	}

	/** The icon of views of this kind, by the lower-case name (e.g. "package.gif"). */
	public String getIconPath() {
		return getName().toLowerCase() + ".gif";
	}

	/** Same as {@link #getSeparator()}. */
	public char getSeparatorChar() {
		return getSeparator();
	}

	protected FilterParent filterParent = null;

	public void setFilterParent(FilterParent filterParent) {
		this.filterParent = filterParent;
	}

	public FilterParent getFilterParent() {
		return this.filterParent;
	}

	/**
	 * Should this element appear in the output model? By default, this method
	 * returns <code>true</code> iff <code>e.isLocked()</code>.
	 * 
	 * @return <code>true</code> iff this element should be included in the
	 *         model
	 */
	/** Whether the element is left out of the model: locked elements are (see applyFilters). */
	protected boolean isExcluded(final AbstractElement e) {
		return e.isLocked();
	}

	protected boolean accepts(final AbstractElement e) {
		// applyFilters tests isLocked directly and does not call this method.
		return e.isLocked();
	}

	public void onAttached(final ModelGraph tree) {
		// nothing to do

	}

	public void onDetached(final ModelGraph tree) {
		// nothing to do

	}

	public void onCleared(final ModelGraph tree) {
		// nothing to do

	}

	public List getFilterList() {
		return null;
	}

	public String getFilterName() {
		return null;
	}

	/** The filter name, or the class name for filters without one. */
	public String getName() {
		final String name = getFilterName();
		return name != null ? name : getClass().getSimpleName();
	}

	public char getSeparator() {
		// Subclasses override this to supply their own separator; the default is '?'.
		return '?';
	}

	protected void applyFilters(final JobContext context, final ModelGraph target) {
		// Report the work we are about to perform.
		final Message msg = new Message(context, "Applying filters");
		context.begin(msg);

		// Run through all nodes and record those with the locked flag.
		final List l = new ArrayList();
		// All matching nodes are collected before any are detached. Detaching while walking would
		// change the child lists being iterated.
		collectApplicable(target.root, l);

		// Run through all of the locked nodes and detach them.
		final Iterator iter = l.iterator();
		while (iter.hasNext()) {
			final HiNode node = (HiNode) iter.next();
			node.detachFromParent();
		}
		context.end(msg);
	}

	// Recursively search through the children to find those that have the
	// locked flag set.
	private void collectApplicable(final HiNode parent, final List l) {
		// If the parent is applicable then add it to our list and return.
		// There is no point checking the children because they will be
		// removed when the parent is removed.
		if (parent.hasFlags()) {
			// hasFlags() true is taken to mean the node is an EntityNode; the cast depends on it.
			final EntityNode node = (EntityNode) parent;
			if (node.getElement().isLocked()) {
				l.add(node);
				// Once a locked node is found, its subtree is not searched, so no descendant is
				// listed twice or detached after its parent.
				return;
			}
		}

		// Run through all children and recurse, recording any items found.
		for (final NodeIterator iter = parent.getChildIterator(); iter.hasNext();) {
			final HiNode child = iter.next();
			collectApplicable(child, l);
		}
	}

}
