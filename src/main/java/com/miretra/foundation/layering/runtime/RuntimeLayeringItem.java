package com.miretra.foundation.layering.runtime;

/**
 * A selected diagram item that stands for the dependencies between two cells.
 */
public interface RuntimeLayeringItem extends LayeringModel {
}
