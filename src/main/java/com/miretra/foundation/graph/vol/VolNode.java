package com.miretra.foundation.graph.vol;

/**
 * A node of a versioned graph as seen by its edges: its label and whether it is still alive.
 */
public interface VolNode {

	String getLabel();

	/**
	 * Edges read this to tell whether their endpoint still exists.
	 */
	boolean isAlive();
}
