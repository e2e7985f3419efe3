package com.miretra.foundation.model.nodes;

/**
 * A node whose attachment to the tree is not tracked by restructuring (it may come and go).
 */
public interface UntrackedNode {
}
