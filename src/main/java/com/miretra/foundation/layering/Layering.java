package com.miretra.foundation.layering;

/**
 * The language layer a layering runtime takes its patterns and view builder from.
 */
public interface Layering extends PatternSource {
}
