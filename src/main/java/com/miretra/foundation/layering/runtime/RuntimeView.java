package com.miretra.foundation.layering.runtime;

/**
 * A layering runtime shown in a diagram view.
 */
public interface RuntimeView {
}
