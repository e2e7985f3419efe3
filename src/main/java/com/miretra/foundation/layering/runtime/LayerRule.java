package com.miretra.foundation.layering.runtime;

/**
 * A rule between two layers of a diagram.
 */
public interface LayerRule extends RuntimeRule {
}
