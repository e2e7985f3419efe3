package com.miretra.foundation.restructuring;

/**
 * Marks the filtering actions (hide, unhide, isolate): they change what is shown, not the
 * structure, and are kept apart from the structural history.
 */
public interface Reversible {

  /** Whether the filter can be taken back by undo. */
  default boolean isReversible() {
    // Every filter is reversible unless the implementing class overrides this.
    return true;
  }
}
