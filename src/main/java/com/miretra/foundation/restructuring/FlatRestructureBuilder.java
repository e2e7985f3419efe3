/*
 * Rekeys folder nodes in a model: each folder whose key is a BuilderKey gets a new key made from
 * the model root and its own label, and the index is updated to match. The class only supplies
 * keys and this rekeying; calling apply on it directly throws.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.structure.BuilderKey;
import com.miretra.foundation.model.structure.FolderNode;
import com.miretra.foundation.model.structure.StructureBuilder;
import com.miretra.foundation.model.structure.TreeBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.key.DuplicateKeyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlatRestructureBuilder extends StructureBuilder {

  /**
   * Constructor for FlatRestructureBuilder.
   * 
   * @param builder
   */
  public FlatRestructureBuilder(TreeBuilder builder) {
    super(builder);
  }

  @Override
  public void apply(ModelGraph model) {
    // Always throws, so this builder can only serve as a helper to another builder.
    throw new RuntimeException(
        "Cannot invoke apply on FlatRestructureBuilder. Use with MixedStructureBuilder.");
  }
  
  public List getKeys() {
    List keys = new ArrayList();
    keys.add(ActionFactory.defaultKey());
    keys.add(ActionFactory.key(false));
    return keys;
  }
  
  public void replaceBuilderKeys(ModelGraph model) {
    for (HiNode node : (Collection<HiNode>) model.getAllNodes()) {
      Object gnKey = node.getKey();
      if (gnKey instanceof BuilderKey) {
        if (node instanceof FolderNode) {
          // The node leaves the index before its key changes and is re-added afterwards, so the
          // index follows the key change.
          model.getIndex().removeNode(node);
          try {
            // Every new key is built against the root, so two folders with the same label clash
            // and the second raises DuplicateKeyException.
            Object replacementKey = createKey(model.getRootNode(), node.getLabel(false));
            node.setKey(replacementKey); 
            model.getIndex().addNode(node);
          } catch (DuplicateKeyException e) {
            try {
              // On a clash the folder keeps its old builder key and goes back into the index
              // unchanged.
              node.setKey(gnKey); // put old back
              model.getIndex().addNode(node);
            } catch (DuplicateKeyException e2) {
              // If re-adding under the old key also fails, the node stays out of the index and
              // only a warning is logged.
              HeadwayLogger.warning("Failed to replace builder key: " + gnKey + " in " + this.getClass().toString());
            }
          }
        }
      }
    }
  }
  
}
