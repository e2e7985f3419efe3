package com.miretra.foundation.layering.runtime;

/**
 * A link of a runtime diagram that stands for calls or events rather than static dependencies.
 */
public interface RuntimeEvent {
}
