package com.miretra.foundation.layering.runtime;

/**
 * A selectable diagram item that may carry an override.
 */
public interface OverrideTarget {

  boolean isOverride();
}
