package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.runtime.RuntimeEvent;
import com.miretra.foundation.layering.runtime.RuntimeMessage;
import com.miretra.widgets.layering.EdgeView;
import com.miretra.widgets.layering.LayerDisplayOptions;
import com.miretra.widgets.layering.LayerOverrideEdge;
import com.miretra.widgets.layering.LayeringCell;
import com.miretra.widgets.layering.LayeringEdge;

import edu.umd.cs.piccolo.PNode;

/**
 * An edge for an override between two layering cells. It holds the view that draws the
 * override, and decides its own visibility from the display options.
 */
public class OverrideEdge extends BaseLayerNode implements LayerOverrideEdge {

	/**
	 * Source
	 */
	private LayeringCell source;

	/**
	 * Target
	 */
	private LayeringCell target;

	/**
	 * The override represented by this edge
	 */
	private com.miretra.foundation.layering.Override link;

	/**
	 * This is the object that draws the link
	 */
	EdgeView edgeView;

	/**
	 * The factory that creates the edge view and holds the display options.
	 */
	LayerDisplayOptions edgeFactory;


	/* Clears the state of this edge. */
	@Override
	void reset() {

		this.source = null;
		this.target = null;
		this.link = null;
		this.edgeView = null;
		this.edgeFactory = null;
	}


	//
	//  Constructors
	//

	/**
	 * source and target cannot be null.
	 */
	public OverrideEdge(LayerDisplayOptions factory, LayeringCell source, LayeringCell target, com.miretra.foundation.layering.Override lx, int depth, PNode container) {

		if (source == null) {
			throw new RuntimeException("source of JOverride cannot be null");
		}

		this.source = source;
		// Each end records this edge so that refreshOverrides on that node can refresh it.
		this.source.addOverride(this);

		if (target == null) {
			throw new RuntimeException("target of JOverride cannot be null");
		}

		this.target = target;
		this.target.addOverride(this);

		// Assign the override
		this.link = lx;

		this.depth = depth;


		// Keep the factory and create the view for this override
		this.edgeFactory = factory;


		// The view is created last because the factory receives this edge, and by then source,
		// target, link and depth are all set.
		this.edgeView = factory.createEdgeView(this);

		// Add the view node to the container
		if (container != null) container.addChild((PNode) edgeView.getNode());
	}


	//
	//  Access methods
	//

	/**
	 * The model is the underlying JOverride - for tracking the items
	 */
	@Override
	public Object getKey() {
		// The key is the override itself. addEdge finds an existing edge in the controller by
		// looking up the override.
		return link;
	}


	/**
	 * Returns the underlying JOverride represented by this item
	 */
	@Override
	final public Object getModel() {
		return link;
	}


	/**
	 * Returns the cell at the beginning of the override
	 */
	final public LayeringCell getSource() {
		return source;
	}


	/**
	 * Returns the cell at the end of the override
	 */
	final public LayeringCell getTarget() {
		return target;
	}

	final public EdgeView getEdgeView() {
		return edgeView;
	}



	//
	//  Display methods and overrides
	//

	/**
	 * Shows the override.
	 */
	@Override
	public String toString() {
		return link.toString();
	}


	/**
	 * A runtime message that is a direct call is direct; anything else defers to the base rule.
	 */
	@Override
	public boolean isDirect() {

		// Runtime events use the base rule
		if (link instanceof RuntimeEvent) {
			// Events are tested first, so any link that is also a message never takes the
			// direct-call path.
			return super.isDirect();
		}

		// Anything other than a runtime message uses the base rule
		if (!(link instanceof RuntimeMessage)) {
			return super.isDirect();
		}

		RuntimeMessage rlx = (RuntimeMessage) link;
		if (rlx.isDirectCall()) {
			return true;
		}

		return super.isDirect();
	}



	/**
	 * The visibility of the edge depends on the kind of override and the display options.
	 */
	@Override
	public boolean isVisible() {

		// Direct edges are always visible
		if (isDirect()) {
			return true;
		}


		// Runtime events are shown when blocked
		if (link instanceof RuntimeEvent) {
			if (isBlocked()) {
				return true;
			}

		} else if (link instanceof RuntimeMessage) {

			RuntimeMessage rlx = (RuntimeMessage) link;

			if (rlx.isAsynchronous()) {
				// An asynchronous message with calls, while calls are hidden, shows when blocked.
				// Every other asynchronous message falls to the base rule at the end.
				if (rlx.getCallCount() > 0 && !edgeFactory.showCalls()) {
					return isBlocked() ? true : super.isVisible();
				}

			} else {
				// An unfiltered display skips the call, spawn and block tests for synchronous
				// messages.
				if (edgeFactory.isUnfiltered()) {
					return super.isVisible();
				}

				// Messages with calls, when calls are shown, depend on the rank test
				if (rlx.getCallCount() > 0 && edgeFactory.showCalls()) {
					return hasDistinctRank();

					// Otherwise spawn messages that are not blocked depend on the rank test
				} else {
					if (rlx.getSpawnCount() > 0 && !isBlocked()) {
						return hasDistinctRank();

						// Otherwise reveal the override when there's a block
					} else {
						return (isBlocked() ? true : super.isVisible());
					}
				}
			}
		}

		// Stock standard visibility logic
		return super.isVisible();
	}


	/**
	 * Applies the conflict mode of the display options.
	 */
	private boolean isBlocked() {

		// Mode 1 uses the rank test and mode 0 the conflict test. Mode 2 tests conflict only when
		// there is no path either way, and mode 3 uses the rank test only when there is a path
		// both ways. Any other mode, or mode 2 with a path, ends in the rank test.
		if (edgeFactory.getConflictMode() == 1) {

			return hasDistinctRank();

		} else if (edgeFactory.getConflictMode() == 0) {

			return isConflicting();

		} else if (edgeFactory.getConflictMode() == 2) {

			// When there is no path in either direction
			if (!hasPath(getSource(), getTarget(), true, false, true)
					&& !hasPath(getTarget(), getSource(), true, false, true)) {

				return isConflicting();
			}

		} else if (edgeFactory.getConflictMode() == 3) {

			// When there is a path in both directions
			if (hasPath(getSource(), getTarget(), true, false, true)
					&& hasPath(getTarget(), getSource(), true, false, true)) {
				return hasDistinctRank();
			}


			// Otherwise test for conflicts
			return isConflicting();
		}


		// Finally fall back to the rank test
		return hasDistinctRank();
	}


	/**
	 * Not conflicting when this edge is highlighted; when path checking is on and a fixed ancestor is found
	 * from either end, the rank test decides; otherwise true.
	 */
	private boolean isConflicting() {

		// A highlighted edge is never treated as conflicting.
		if (isHighlighted()) {
			return false;
		}


		if (edgeFactory.isPathCheckEnabled()) {

			// If there is a path from either end to the other
			if (hasPath(getSource(), getTarget(), false, true, false)
					|| hasPath(getTarget(), getSource(), false, true, false)) {
				return hasDistinctRank();
			}
		}

		// Without path checking, or with no fixed path in either direction, the edge counts as
		// conflicting.
		return true;
	}



	/**
	 * True only if rank filtering is on and the two ends have different ranks
	 */
	private boolean hasDistinctRank() {

		// With the rank filter off this is always false. The modes that end here then never report
		// a block.
		if (edgeFactory.isRankFilterEnabled()) {

			// Only show an override when its target rank is different
			if (source.getUnit().getLayerRow().getRank() != target.getUnit().getLayerRow().getRank()) {
				return true;
			}

		}

		return false;
	}




	/**
	 * Tests whether a qualifying ancestor is found from the source
	 */
	private boolean hasPath(LayeringCell outSource, LayeringCell outTarget, boolean includeNested, boolean includeFixed, boolean hideSharedAmendment) {
		// hideSharedAmendment is passed along to findPath.
		return findPath(outSource, outTarget, includeNested, includeFixed, hideSharedAmendment) != null;
	}


	/**
	 * Walks up the tree from the source to the first node that is highlighted (if includeNested) or fixed
	 * (if includeFixed). Returns null if there is none, or if the same node is also found from the target.
	 */
	private ComponentNode findPath(LayeringCell outSource, LayeringCell outTarget, boolean includeNested, boolean includeFixed, boolean hideSharedAmendment) {

		// Anything that is not a ComponentNode, including the null beyond the top-level panel,
		// ends the walk with null.
		if (outSource instanceof ComponentNode) {

			ComponentNode node = (ComponentNode) outSource;

			// This node qualifies
			if ((includeNested && outSource.isHighlighted()) || includeFixed && outSource.isFixed()) {
				// If the start node itself qualifies it is returned at once, without the
				// shared-ancestor check against the target.
				return node;
			}

			// Otherwise - continue to walk up the tree
			ComponentNode ancestor = findPath(node.getParentLayer(), null, includeNested, includeFixed, hideSharedAmendment);
			if (ancestor != null) {

				// Return the ancestor only if it is not shared with the target
				if (outTarget != null) {

					ComponentNode targetNode = findPath(outTarget, null, includeNested, includeFixed, hideSharedAmendment);

					// A shared ancestor means no path
					if (targetNode == ancestor) {
						// Returns null if the first qualifying node found from the target, which
						// may be the target itself, is the same node as the source's ancestor.
						return null;
					}
				}

				// Return the ancestor
				return ancestor;
			}
		}

		return null;
	}
}
