package com.miretra.widgets.lines;

import com.miretra.foundation.layering.runtime.Line;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeHolder;

/**
 * Resolves the model node at one end of a line drawn in a diagram.
 */
public class LineWrapper {

  private final Line line;

  /**
   * The line must not be null; resolve reads it on every call.
   */
  public LineWrapper(Line line) {
    this.line = line;
  }

  /**
   * The node at the source end (true) or the target end (false), or null when that end holds no node.
   */
  public HiNode resolve(boolean source) {
    // An end that is neither a HiNode nor a NodeHolder, including null, gives null.
    Object end = source ? line.getSource() : line.getTarget();
    if (end instanceof HiNode)
      return (HiNode) end;
    if (end instanceof NodeHolder)
      return ((NodeHolder) end).getSelf();
    return null;
  }
}
