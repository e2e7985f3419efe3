package com.miretra.foundation.layering.runtime;

/**
 * A cell of a layering runtime.
 */
public interface LSRCell {
}
