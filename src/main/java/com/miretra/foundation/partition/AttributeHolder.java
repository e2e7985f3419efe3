package com.miretra.foundation.partition;

/**
 * Guarantees that the implementor has some LineType associated with it.
 */
public interface AttributeHolder {
/**
 * Returns the LineType that describes this item's attributes.
 */
public LineType getAttributes();

/** The attributes under the name the views read them by. */
public default LineType getLineType() { return getAttributes(); }
}
