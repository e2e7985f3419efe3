package com.miretra.foundation.layering.runtime;

/**
 * An element shown in a diagram on behalf of an element that lies outside it.
 */
public interface RuntimeProxy extends RuntimeElement {
}
