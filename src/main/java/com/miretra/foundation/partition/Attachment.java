package com.miretra.foundation.partition;

import com.miretra.foundation.model.HiNode;

/**
 * Data attached to a navigation that ties a view to one node.
 */
public interface Attachment {

  /** The node the view is tied to. */
  HiNode getNode();
}
