/*
 * Extends the directory view with a pass over the built tree that hides redundant package nodes,
 * and a reset pass that shows them again. Both passes recurse from the root and first clear
 * suppression on every structure node they reach; only the build pass then suppresses.
 */
package com.miretra.view.java;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.structure.PackageKey;
import com.miretra.foundation.structure.StructureNode;

import java.util.List;

public class CodemapView extends DirectoryView {

  @Override
  public String getName() {
    return "Codemap";
  }

  @Override
  public String getNodeKind() {
    return "package";
  }

  @Override
  public void onViewBuilt(ModelGraph hiview) {
    applyExpansion(hiview.getRootNode(), true);
  }

  @Override
  public void onViewReset(ModelGraph hiview) {
    applyExpansion(hiview.getRootNode(), false);
  }

  /**
   * Recursion descends only into nodes that are counted and can have children, so nodes below
   * anything else are not visited.
   */
  private void applyExpansion(HiNode node, boolean toggle) {

    if (node instanceof StructureNode) {
      StructureNode packageNode = (StructureNode) node;
      packageNode.setSuppressed(false);

      if (toggle) {
        StructureNode s = (StructureNode) node;
        // A node with visible children and no hidden ones is suppressed in two cases: it is a
        // package whose qualified name equals its package parent's while that parent has no
        // visible children, or it is the "(default)" node directly under the root.
        if (!s.hasHiddenChildren() && s.hasVisibleChildren()) {
          if (s.getParent() instanceof StructureNode && s.getKey() instanceof PackageKey) {
            // Parent is a package too
            StructureNode parentNode = (StructureNode) s.getParent();
            if (parentNode.getName(true).equals(s.getName(true)) && !parentNode.hasVisibleChildren()) {
              // if the child shares the same name as its parent and this parent has no visible children
              // hide this node so it is not displayed in the view
              s.setSuppressed(true);

            }
          } else if (s.getParent() != null && s.getParent().isRoot() && "(default)".equals(s.getName(true))) {
            s.setSuppressed(true);
          }

        }
      }

    }

    if (node.isCounted() && node.canHaveChildren()) {
      for (HiNode child : (List<HiNode>) node.getChildList()) {
        applyExpansion(child, toggle);
      }
    }

  }

}
