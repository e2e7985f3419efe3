package com.miretra.foundation.layering.runtime;

/**
 * A dependency found to go against the layers of a diagram.
 */
public interface Violation extends LSRDependency {
}
