package com.miretra.foundation.model;

/**
 * A node that is counted like an item (for example in size metrics), although it is not one.
 */
public interface CountableNode {
}
