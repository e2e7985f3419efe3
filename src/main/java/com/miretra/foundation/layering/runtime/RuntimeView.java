package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringModel;

/**
 * A running diagram shown in a diagram view.
 */
public interface RuntimeView {

  /** The model the diagram belongs to. */
  LayeringModel getLayeringModel();
}
