package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.PatternSource;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.model.HiNode;

import java.util.List;

/**
 * Expand the diagram towards a target node and make the cell that is reached
 * the current cell.<p>
 * The pattern provider of the builder gives the pattern for the target, which
 * is used to find a matching cell. If no cell matches, the parents of the
 * target are tried in turn. Matched cells are expanded until the target itself
 * is matched or the match no longer changes.
 */
public class ExpandSelection extends SelectCommand {

	/**
	 * The target node to use when making the pattern.
	 */
	private final HiNode target;
	/**
	 * When set, the children of the current cell that are marked are marked
	 * again after the expansion.
	 */
	private final boolean expandChildren;
	/**
	 * Flag returned by <code>isStopAtLeaf()</code>.
	 */
	private final boolean stopAtLeaf;
	/**
	 * When set, the matched cell is expanded one more level.
	 */
	private final boolean selectAncestor;
	/**
	 * reference to the last EditTarget that was found
	 */
	private EditTarget current = null;

	/**
	 * Construct a ExpandSelection command on the basis of a target
	 * {@link HiNode node}, a layering runtime (for pattern to node
	 * conversion) and a layering graph.
	 * 
	 * @param target
	 *            a HiNode for bootstrapping the selections expansion
	 * @param rt
	 *            the layering runtime
	 * @param graph
	 *            the layering graph
	 * @param expandChildren
	 *            flag to mark again the marked children of the current cell
	 * @param stopAtLeaf
	 *            flag returned by <code>isStopAtLeaf()</code>
	 * @param selectAncestor
	 *            flag to expand the matched cell one more level
	 * @param patternSource
	 *            the pattern source
	 */
	public ExpandSelection(HiNode target, LayerRuntime rt, Graph graph, boolean expandChildren,
			boolean stopAtLeaf, boolean selectAncestor, PatternSource patternSource) {
		super(rt, null, graph, patternSource, false);
		this.target = target;
		this.expandChildren = expandChildren;

		this.stopAtLeaf = stopAtLeaf;
		this.selectAncestor = selectAncestor;
	}

	@Override
	public boolean isRecordable() {
		return true;
	}

	@Override
	public boolean isStopAtLeaf() {
		return stopAtLeaf;
	}

	/**
	 * Get the current node.
	 * 
	 * @return the current node
	 */
	@Override
	public LayeringItem getCurrent() {
		return current;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isEnabledWithoutSelection() {
		return true;
	}

	@Override
	public boolean isExclusive() {
		return false;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/** Running the command expands towards the target. */
	@Override
	public void navigate() {
		perform();
	}

	@Override
	public void perform() {
		// need a model node to get the pattern from
		HiNode modelNode = target;

		// obtain the pattern that goes with the supplied node
		String modelPattern = builder.getPatternProvider().getPatternFor(modelNode);

		// When no cell has the target's pattern, findMatch falls back to an ancestor's pattern.
		// pm.element tells which model node was matched.
		ExpandSelection.PatternMatch pm = findMatch(modelPattern, modelNode);

		HiNode prev = null;

		// Each round expands the matched cell, which may reveal a deeper cell. After the loop, pm
		// is either null or matches the target itself.
		while (pm != null && pm.element != modelNode) {
			//expand the matched cell
			expandNode(pm.node, true);

			//determine the match again
			pm = findMatch(modelPattern, modelNode);

			//if the previous reference is the same as the node matching the model
			//pattern, break out of the loop.
			if (pm == null) {
				// pm is null here, so the loop condition fails and the loop ends.
				continue;
			} else if (prev == pm.element) {
				// The same ancestor was matched twice in a row, so expanding revealed nothing
				// deeper. The search gives up as if nothing matched. prev starts null, so the
				// first round only records.
				pm = null;
				break;
			} else {
				prev = pm.element;
			}
		}

		// pm can only be the target's own match here, so the target's cell is expanded one more
		// level.
		if (selectAncestor && pm != null) {
			//expand one more level
			expandNode(pm.node, true);
		}

		if (pm != null) {
			current = pm.node;
			// A cell without a parent has no ancestors to mark, so only its children are loaded.
			if (current.getParentCell() != null) {
				expandAncestors(current.getParentCell());
			} else {
				current.loadChildren();
			}
		} else {
			current = null;
			expanding = true;
		}

		/*
		 * Move down while the current cell has exactly one child whose model
		 * node has no flags.
		 */
		if (current != null && current.hasChildren()) {
			// Descends through chains of single children and stops at a flagged child, a leaf, or
			// a cell with several children. For A > B > C, where B and C are unflagged and C has
			// two children, current ends at C.
			List children = current.getChildGrid().getCells(false);
			while (children != null && children.size() == 1
					&& !resolveModel((Cell) children.get(0)).hasFlags()) {
				current = (EditTarget) children.get(0);
				if (!current.hasChildren()) {
					break;
				}
				children = current.getChildGrid().getCells(false);
			}
		}

		/*
		 * Mark again the children of the current cell that are marked
		 */
		if (expandChildren && current != null && current.hasChildren()) {
			List<EditTarget> children = current.getChildGrid().getCells(true);
			for (EditTarget target : children) {
				if (target.isMarked()) {
					target.setMarked(true);
				}
			}
		}

		//add the model node of the current cell to the result
		if (current != null && current.getAnchor() != null) {
			// Only a cell with an anchor contributes a model node.
			getNodes().add(resolveModel(current));
		}
	}

	/**
	 * Mark the cell and its parents, flagging the expansion if a cell is not
	 * yet expanded.
	 */
	private void expandAncestors(Cell cell) {
		// Recurses up to the top cell, so the depth equals the cell's nesting depth. expanding is
		// set if any ancestor is collapsed.
		if (!cell.isExpanded()) {
			expanding = true;
		}
		cell.setMarked(true);
		if (cell.getParentCell() != null) {
			expandAncestors(cell.getParentCell());
		}
	}

	/**
	 * Search the model for a target using the supplied pattern. If not
	 * successful, retry with the pattern of the parent, working up the tree
	 * until the root.
	 * 
	 * @return a PatternMatch for the pattern that was successful, or null
	 */
	private PatternMatch findMatch(String pattern, HiNode target) {
		// A null pattern ends the search at once, without trying any parents.
		if (pattern != null) {
			EditTarget edt = model.findByPattern(pattern);
			if (edt != null) {
				return new PatternMatch(pattern, edt, target);
			} else {
				//working back up
				HiNode parent = target.getParent();

				// Stops before the root, so the root's own pattern is never tried.
				if (parent != target.getRoot() && parent != null) {
					String parentPattern = builder.getPatternProvider().getPatternFor(parent);
					return findMatch(parentPattern, parent);
				}
			}
		}
		//no match, return null
		return null;
	}

	/**
	 * Small class to keep track of a found pattern.
	 */
	class PatternMatch {
		public final String pattern;
		public final EditTarget node;
		/**
		 * The model node that the pattern belongs to.
		 */
		public final HiNode element;

		public PatternMatch(String pattern, EditTarget node, HiNode element) {
			this.pattern = pattern;
			this.node = node;
			this.element = element;
		}

	}
}
