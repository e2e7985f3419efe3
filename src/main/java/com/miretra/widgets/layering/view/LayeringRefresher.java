package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.PatternProvider;

/**
 * Dispatches the expand and collapse requests of a diagram that is rebuilt after each of them.
 */
public abstract class LayeringRefresher extends ExpandActionDispatcher {

  public LayeringRefresher(PatternProvider layer, boolean expandFromPhysical) {
    // Only passes both arguments to ExpandActionDispatcher and adds no state.
    super(layer, expandFromPhysical);
  }
}
