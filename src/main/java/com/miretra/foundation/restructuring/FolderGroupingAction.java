package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

import org.jdom.Element;

/**
 * A composite action that gathers nodes into new folders, one wrap per group.
 */
public abstract class FolderGroupingAction extends CompositeAction {

  FolderGroupingAction(Element e) {
    super(e);
  }

  FolderGroupingAction(String label) {
    super(label);
  }

  protected abstract Element writeGroupingParams(Element e) throws Exception;

  @Override
  protected Element writeExtraParams(Element e) throws Exception {
    return writeGroupingParams(e);
  }

  @Override
  protected boolean allowsEmpty() {
    // The composite may hold no steps, as happens when every group passed was empty.
    return true;
  }

  /** Queues a wrap of the nodes into a new folder of that name under the parent. */
  protected void groupIntoFolder(String folderName, HiNode parent, List<HiNode> nodes) {
    // Empty groups are skipped, so no empty folder is made for them.
    if (!nodes.isEmpty())
      actions.addAction(new WrapAction(nodes, parent, folderName, true));
  }
}
