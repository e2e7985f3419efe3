/*
 * Compares two model graphs node by node and logs each difference through HeadwayLogger. report
 * runs countDifferences in both directions, so a node missing on either side is caught; each pass
 * returns how many fully visible nodes it checked and adds every mismatch to the shared diffCount.
 * For entities present on both sides it also compares, per edge direction, how many edges have no
 * property in their tree. ScopedNode.shortNames is false during the run and set back to true
 * afterwards.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.logging.HeadwayLogger;

import java.util.Collection;
import java.util.List;

/**
 * Reporter that compares two model graphs for differences.
 */
public class ModelDiffReporter {

  private final ModelGraph model;
  private final ModelGraph baseline;
  
  /**
   * Shared by both passes of report and reset at its start, so it totals mismatches from both
   * directions.
   */
  private int diffCount = 0;

  public ModelDiffReporter(ModelGraph model, ModelGraph baseline) {

    this.model = model;
    this.baseline = baseline;

  }

  public void report(int shallow) {

    try {

      ScopedNode.shortNames = false;
      diffCount = 0;

      int nodes1 = countDifferences(model, baseline, "Node1", shallow);

      int nodes2 = countDifferences(baseline, model, "Node2", shallow);

      if (diffCount == 0) {

        // Example: no mismatches with 120/120 nodes logs "No (zero) differences"; no mismatches
        // with 120/118 logs a node count mismatch.
        if (nodes1 == nodes2)
          HeadwayLogger.info("[End] No (zero) differences found (" + nodes1 + "/"
              + nodes2 + " nodes)");
        else
          HeadwayLogger.info("[End] Node count mismatch between views (" + nodes1
              + "/" + nodes2 + " nodes)");

      } else
        HeadwayLogger.info("[End] " + diffCount + " differences found (" + nodes1
            + "/" + nodes2 + " nodes)");

    } finally {

      ScopedNode.shortNames = true;

    }

  }

  private int countDifferences(ModelGraph view1, ModelGraph view2, String tag,
      int shallow) {

    int count = 0;

    for (HiNode node : (Collection<HiNode>) view1.getAllNodes()) {

      // Nodes that are not fully visible are neither counted nor compared.
      if (!node.isFullyVisible())
        continue;

      count++;

      // Get the key for the node in the other graph
      NodeRef key = new NodeRef(node);

      // And retrieve it
      HiNode other = view2.getNode(key.names, key.types, key.states, shallow, false);

      // A non-entity adds at most one difference; an entity found with the same type can add two,
      // one per edge direction.
      if (other == null) {

        HeadwayLogger.info(tag + " not found: " + node + " (" + node.getTypeName() + ")");
        diffCount++;

      } else if (node.getTypeName().equals(other.getTypeName()) == false) {

        HeadwayLogger.info(tag + " found but has type mismatch: " + node + " ("
            + node.getTypeName() + ")");
        diffCount++;

      } else if (node instanceof EntityNode) {

        // If this is an entity node, try and check the relations. It's a good place to go find problems

        if (!(other instanceof EntityNode)) {

          HeadwayLogger.info(tag + " entity found, but not as an entity: " + node
              + " (" + node.getTypeName() + ")");
          diffCount++;

        } else {

          // So both are entity nodes, let's test relations now

          EntityNode entity = (EntityNode) node;
          EntityNode otherEntity = (EntityNode) other;

          // Each count reads properties from that entity's own tree; direction 1 is reported as To
          // edges and 0 as From edges.
          int unrefTo = countUnmatched(entity, 1), unrefToO = countUnmatched(
              otherEntity, 1);
          if (unrefTo != unrefToO) {

            // To edges don't match
            HeadwayLogger.info("To edges in " + tag + " mismatches edges: " + node
                + " (" + node.getTypeName() + ")");
            diffCount++;

          }

          int unrefFrom = countUnmatched(entity, 0), unrefFromO = countUnmatched(
              otherEntity, 0);
          if (unrefFrom != unrefFromO) {

            // From edges don't match
            HeadwayLogger.info("From edges in " + tag + " mismatches edges: " + node
                + " (" + node.getTypeName() + ")");
            diffCount++;

          }

        }

      }

    }

    return count;

  }

  private int countUnmatched(EntityNode otherEntity, int inType) {

    int unrefFrom = 0;

    // Counts edges in the given direction whose property in this entity's tree is null; for
    // example, three edges with one property set give 2.
    for (Edge e : (List<Edge>) otherEntity.getGraphNode().edgesOf(inType))
      if (otherEntity.getTree().getProp(e) == null)
        unrefFrom++;

    return unrefFrom;

  }

}
