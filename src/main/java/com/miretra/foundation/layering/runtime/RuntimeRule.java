package com.miretra.foundation.layering.runtime;

/**
 * A layering rule (one cell may not use another) that a dependency can break.
 */
public interface RuntimeRule {
}
