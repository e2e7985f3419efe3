package com.miretra.foundation.layering.runtime;

/**
 * An override of a layering runtime.
 */
public interface LSROverride {
}
