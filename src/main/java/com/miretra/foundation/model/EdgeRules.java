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

	/** The severity an edge is shown with: the state of its flag pair A (see bitState). */
	public static int severityOf(Edge edge) {
		return edgeBitsA(edge);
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
