package com.miretra.foundation.model;

/**
 * Hints to a view builder on how to build a view; given to the builder as its filter parent.
 */
public interface Hints extends NodeFinder {
}
