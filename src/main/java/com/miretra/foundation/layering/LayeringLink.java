package com.miretra.foundation.layering;

/**
 * A link between two cells of a layering diagram.
 */
public interface LayeringLink extends Association {
}
