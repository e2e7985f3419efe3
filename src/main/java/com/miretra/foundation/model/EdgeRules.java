package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.xbase.FlagHolder;

public abstract class EdgeRules implements FlagHolder {

	/**
	 * This is a static helper only: the private constructor prevents both instances and
	 * subclasses.
	 */
	private EdgeRules() {
	}

	/**
	 * Adds the source's weight to the target, as the rollup does (a zero weight counts as 1), and
	 * applies its flags.
	 */
	public static void apply(Edge source, Edge targetToModify, boolean preserveFlags) {
		targetToModify.addWeight(Math.max(1, source.getWeight()));
		applyFlags(source, targetToModify, preserveFlags);
	}

	public static void applyFlags(Edge source, Edge targetToModify, boolean preserveFlags) {
		targetToModify.setFlags(computeFlags(source, targetToModify.getFlags(), preserveFlags));
	}

	public static int computeFlags(Edge source, int targetFlags, boolean preserveFlags) {

		int flags;

		// Without preserveFlags, the source's other flags are dropped and only the pair bits below
		// come from it.
		if (preserveFlags)
			flags = targetFlags | source.getFlags();
		else
			flags = targetFlags;

		// For each of the three bit pairs, the result gets the source's positive bit if it is set,
		// otherwise that pair's other bit. So every result has at least one bit of each pair set.
		final int positiveA = source.hasFlag(268435456) ? 268435456 : 536870912;

		final int positiveB = source.hasFlag(16777216) ? 16777216 : 67108864;

		final int positiveC = source.hasFlag(33554432) ? 33554432 : 134217728;

		flags |= positiveA | positiveB | positiveC;

		return flags;
	}

	public static boolean isFlagSetNegative(Edge edge) {
		return isSetFlagTwo(edge.getFlags());
	}

	public static boolean isNegativeRelationship(Relationship relationship) {
		return isSetFlagTwo(relationship.getRollupFlags());
	}

	public static boolean isSetFlagTwo(int flags) {
		// This tests pair B: the first bit set and its partner clear, i.e. bitState 1.
		return (flags & 0x1000000) == 16777216 && (flags & 0x4000000) == 0;
	}

	public static boolean isPositiveEdge(Edge edge) {
		return isFlagSetPositive(edge.getFlags());
	}

	public static boolean isPositiveRelationship(Relationship relationship) {
		return isFlagSetPositive(relationship.getRollupFlags());
	}

	public static boolean isFlagSetPositive(int flags) {
		// This tests pair C in the same way as pair B above.
		return (flags & 0x2000000) == 33554432 && (flags & 0x8000000) == 0;
	}

	/**
	 * State of flag pair A in the relationship's rollup flags.
	 */
	public static int relationshipBitsA(Relationship relationship) {
		return bitState(relationship.getRollupFlags(), 268435456, 536870912);
	}

	public static int edgeBitsA(Edge edge) {
		return bitState(edge.getFlags(), 268435456, 536870912);
	}

	public static int relationshipBitsB(Relationship relationship) {
		return bitState(relationship.getRollupFlags(), 16777216, 67108864);
	}

	public static int edgeBitsB(Edge edge) {
		return bitState(edge.getFlags(), 16777216, 67108864);
	}

	public static int relationshipBitsC(Relationship relationship) {
		return bitState(relationship.getRollupFlags(), 33554432, 134217728);
	}

	public static int edgeBitsC(Edge edge) {
		return bitState(edge.getFlags(), 33554432, 134217728);
	}

	/** Same as {@link #bitState(int, int, int)}: the state of a flag pair in a set of modifiers. */
	public static int resolveModifier(int modifiers, int positiveBit, int negativeBit) {
		return bitState(modifiers, positiveBit, negativeBit);
	}

	/** The weight of an edge: the sum of its parts' weights for a composite edge, else its own. */
	public static int weightOf(Edge edge) {
		if (!(edge instanceof CompositeEdge))
			return edge.getWeight();
		int weight = 0;
		for (java.util.Iterator it = ((CompositeEdge) edge).getParts().iterator(); it.hasNext();)
			weight += weightOf((Edge) it.next());
		return weight;
	}

	/**
	 * Adds the flags of one part to the flags gathered from the parts before it (see computeFlags):
	 * pairs whose parts differ end up with both bits set. A lone part passes on all its flags.
	 */
	public static int accumulateSize(Edge part, int flags, boolean solePart) {
		return computeFlags(part, flags, solePart);
	}

	/** Whether the edge was removed: only the first bit of flag pair C set. */
	public static boolean isRemoved(Edge edge) {
		return isFlagSetPositive(edge.getFlags());
	}

	/** The style an edge is shown with: the state of its flag pair A (see bitState). */
	public static int getStyleKind(Edge edge) {
		return edgeBitsA(edge);
	}

	/** The state of flag pair A rolled up over a relationship (2: none of its edges has it). */
	public static int getRollupState(Relationship relationship) {
		return relationshipBitsA(relationship);
	}

	/** Whether a relationship runs one way only: its graph edge has no edge back (true without one). */
	public static boolean isDirected(Relationship relationship) {
		final Edge e = relationship.getGraphEdge();
		return e == null || e.target.edgeTo(e.source) == null;
	}

	/** The rule status of a matrix cell: 3 (violation) for a cycle, 1 (warning) backward only, 2 (none) else. */
	public static int getRuleStatus(com.miretra.foundation.analysis.EdgeBundle bundle) {
		final int direction = bundle.getDirection();
		return bundle.getCount() == 0 || direction == 1 ? 2 : direction == 2 ? 3 : 1;
	}

	/** Where an edge runs: 2 between nodes with the same parent, 1 across parents. */
	public static int locationOf(Edge edge) {
		final Object a = edge.source.payload, b = edge.target.payload;
		return a instanceof HiNode && b instanceof HiNode && ((HiNode) a).getParent() == ((HiNode) b).getParent() ? 2 : 1;
	}

	/** Whether an edge is drawn emphasized: some of it is tagged (flag pair A not in state 2). */
	public static boolean isEmphasized(Edge edge) {
		return edgeBitsA(edge) != 2;
	}

	/** The severity an edge is shown with: the state of its flag pair A (see bitState). */
	public static int severityOf(Edge edge) {
		return edgeBitsA(edge);
	}

	/** Same as {@link #bitState(int, int, int)}: the state of a flag pair in a set of state flags. */
	public static int maskState(int flags, int positiveBit, int negativeBit) {
		return bitState(flags, positiveBit, negativeBit);
	}

	// 1: only the positive bit set, 3: both bits set, 2: positive bit not set
	public static int bitState(int flags, int positiveBit, int negativeBit) {
		// Only the negative bit set also gives 2, the same as neither bit set. For example, both
		// bits set gives 3.
		if ((flags & positiveBit) == positiveBit)
			return (flags & negativeBit) == negativeBit ? 3 : 1;
		else
			return 2;
	}
}
