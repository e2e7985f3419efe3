package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.structure.MetaPackageStructureBuilder;
import com.miretra.foundation.model.structure.PackageKey;
import com.miretra.foundation.structure.ScopedNode;
import com.miretra.foundation.structure.StructureContext;
import com.miretra.foundation.structure.StructureNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.errors.GraphException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetaRestructureBuilder extends MetaPackageStructureBuilder {

  public MetaRestructureBuilder(StructureContext context) {
    super(context);
  }

  @Override
  public void build(ModelGraph graph) {
    // Always throws, so this builder can never be run on its own; only renameBuilderKeys is meant
    // to be called on it.
    throw new RuntimeException("Cannot invoke apply on MetaRestructureBuilder. Use with MixedStructureBuilder.");
  }

  public List getBuilders() {
    ArrayList l = new ArrayList();
    l.add(KeyFactory.create());
    return l;
  }

  /**
   * Replaces the scoped builder key of each {@link StructureNode} with a newly created one,
   * removing the node from the graph index and adding it again. If the new key cannot be set
   * the old key is put back.
   * @param graph
   */
  public void renameBuilderKeys(ModelGraph graph) {
    // Only StructureNodes whose key is a ScopedNode are touched. Nodes with neither visible nor
    // hidden children keep their key and stay indexed.
    for (HiNode node : (Collection<HiNode>)graph.getAllNodes()) {
      final Object oldKey = node.getKey();
      if (oldKey instanceof ScopedNode && node instanceof StructureNode) {
        if (((StructureNode)node).hasVisibleChildren()) {
          // The node is taken out of the index before its key changes and added back afterwards,
          // so the index never holds it under a stale key.
          graph.getIndex().remove(node);
          String nameToUse = node.getPathName(false);     
          // if the parent has hidden children and the same name as this node,
          // the last path segment is dropped so that both sides meet
          if (node.getParent() instanceof StructureNode && 
              ((StructureNode)node.getParent()).hasHiddenChildren() &&
              node.getParent().getName(false).equals(node.getName(false)) &&
              oldKey instanceof PackageKey) {
            // Trims only when the path has a separator; a single-segment name is kept whole.
            if (nameToUse.lastIndexOf(graph.metadata.getPathSeparator()) > -1) {
              nameToUse = nameToUse.substring(0, nameToUse.lastIndexOf(graph.metadata.getPathSeparator()));
            }
          } else if (node.getParent().isRoot() && nameToUse.equals("(default)") && oldKey instanceof PackageKey) {
            // the "(default)" node directly under the root is hidden
            node.hide();
          } else {
            ((StructureNode)node).markGrouped();  
          }
          try {
            node.setKey(createNode(graph.getRootNode(), nameToUse));
            graph.getIndex().add(node);
          } catch (GraphException e) {
            // The old key is restored and re-indexed so the node does not drop out of the index.
            // If that also fails, only a warning is logged and the node stays unindexed.
            try {
              node.setKey(oldKey);
              graph.getIndex().add(node);
            } catch (GraphException e1) {
              HeadwayLogger.warning("Failed to replace builder key: " + oldKey + " in " + this.getClass().toString());
            }
          }
        } else if (((StructureNode)node).hasHiddenChildren()) {
          graph.getIndex().remove(node);
          try {
            // Nodes with only hidden children get a meta key from the full path name, with no
            // trimming, hiding or grouping.
            node.setKey(createMetaNode(graph.getRootNode(), node.getPathName(false)));
            graph.getIndex().add(node);
          } catch (GraphException e) {
            try {
              node.setKey(oldKey);
              graph.getIndex().add(node);
            } catch (GraphException e1) {
              HeadwayLogger.warning("Failed to replace builder key: " + oldKey + " in " + this.getClass().toString());
            }
          }
        }
      }
    }
  }

}
