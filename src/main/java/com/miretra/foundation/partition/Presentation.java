package com.miretra.foundation.partition;

import com.miretra.foundation.analysis.GraphRequest;

/**
 * A graph request that presents one subject (a node or a selection) in a graph view.
 */
public interface Presentation extends GraphRequest {

  /** The subject shown. */
  Object getSubject();
}
