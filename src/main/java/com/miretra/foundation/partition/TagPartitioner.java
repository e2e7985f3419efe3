/*
 * Variant of TanglesFirstPartitioner for groups that hold a tagged entity, meaning an entity whose
 * HiNode returns 1 or 3 from getState(2), anywhere in nested groups. It collects tagged entities,
 * and subgroups containing them, into a group named "Tag Partition", and collects other flagged
 * entities into a group named "Tidied Partition". A group with no tagged child is handled by the
 * parent class. Unless strictTags is set, an untagged entity also joins the tag group when it has
 * tagged neighbours on both edge directions.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Partitions into tangles and moves tagged elements into a tag group.
 */
public class TagPartitioner extends TanglesFirstPartitioner {

  private final boolean strictTags;
  
  public TagPartitioner(boolean strictTags)
  {
      this(strictTags, 30, 100);
  }
  
  public TagPartitioner(boolean strictTags, int threshold, int maxMembers)
  {
    // With allowFlat false, applyStrategy returns at once for the tangle partitioner, so the
    // tangle step makes no changes. With partitionTagsEnabled false, the parent class never runs
    // its utils and cluster stages.
    super(threshold, maxMembers, false, false);
    this.strictTags = strictTags;
  }

  // -----------------------------------------------------------------------
  // Partitioner interface
  // -----------------------------------------------------------------------

  @Override
  public String getName()
  {
    return "Tag paritioner";
  }

  @Override
  protected void applyPartitioners(Decoration group)
  {
    if (!hasTaggedChild(group)) {
      super.applyPartitioners(group);
      return;
    }

    // 1. split into tangles

    applyStrategy(group, tanglePartitioner, true);

    // 2. move the tagged elements into their own group

    partitionTagged(group);
  }

  private void partitionTagged(Decoration group)
  {
    // The tag group is always created, even when no child turns out to match.
    Decoration tagGroup = group.createSubgroup(this);
    tagGroup.setCustomName("Tag Partition");
    Decoration cleanupGroup = null;

    // A copy is iterated because children are moved out of the group during the loop.
    for (Iterator it = new ArrayList(group.getChildList()).iterator();
         it.hasNext();) {
      KeyHolder junk = (KeyHolder) it.next();

      if (junk.getEntityNode() != null) {
        HiNode rn = junk.getEntityNode().getEntity()
            .getHiNode(true);
        if (isTagMatch(group, junk.getEntityNode(), rn)) {
          junk.getEntityNode().detachFromParent();
          tagGroup.addChild(junk.getEntityNode());

        } else
        // other flagged entities go into a group of their own
        if (rn.hasFlags()) {
          // The tidied group is created only when the first flagged non-matching entity appears,
          // so groups without such entities get none.
          if (cleanupGroup == null) {
            cleanupGroup = group.createSubgroup(this);
            cleanupGroup.setCustomName("Tidied Partition");
          }
          junk.getEntityNode().detachFromParent();
          cleanupGroup.addChild(junk.getEntityNode());
        }

      } else if (junk.getGroup() != null) {

        // skip the groups created here
        if (junk.getGroup() == cleanupGroup || junk.getGroup() == tagGroup) {
          // Both new groups are children of this group too; without this skip, a tag group holding
          // tagged entities would be moved into itself.
          continue;
        }

        // subgroups are moved into the tag group if they
        // contain one or more tagged children

        if (hasTaggedChild(junk.getGroup())) {
          junk.getGroup().detachFromParent();
          tagGroup.addChild(junk.getGroup());
        }
      }
    }
  }

  private boolean hasTaggedChild(Decoration group)
  {
    for (Iterator iterator = group.getChildList().iterator(); iterator.hasNext();) {
      KeyHolder child = (KeyHolder) iterator.next();
      if (child.getEntityNode() != null) {
        int state = child.getEntityNode().getEntity().getHiNode(true).
            getState(2);
        // The first match ends the search; nested groups are searched depth first.
        if (state == 1 || state == 3) {
          return true;
        }
      } else if (child.getGroup() != null) {
        if (hasTaggedChild(child.getGroup())) {
          return true;
        }
      }
    }

    return false;
  }

  private boolean isTagMatch(Decoration group, EntityNode leaf, HiNode state)
  {
    if (isTaggedLeaf(state)) {
      return true;
    }

    if (strictTags) {
      return false;
    }

    Node n = group.getDefaultView().findNodeOrNull(leaf.getKey());
    // Index 0 and index 1 are checked separately, so the entity needs a tagged neighbour in each
    // direction; a neighbour on one side only is not enough.
    if (hasTaggedNeighbour(n, 0)
        && hasTaggedNeighbour(n, 1)) {
      return true;
    }
    return false;
  }

  private boolean isTaggedLeaf(HiNode state)
  {
    int i = state.getState(2);
    if (i == 1 || i == 3) {
      return true;
    }

    return false;
  }

  private boolean hasTaggedNeighbour(Node g, int inOut)
  {
    for (Iterator it = g.edgesOf(inOut).iterator(); it.hasNext();) {
      Edge e = (Edge) it.next();

      // look at the node on the other end of the edge
      KeyHolder inf = (KeyHolder) e.target.payload;
      // For index 0 the neighbour is the edge's target; for index 1 it is the source.
      if (inOut == 1) {
        inf = (KeyHolder) e.source.payload;
      }

      if (inf.getEntityNode() != null) {
        if (isTaggedLeaf(inf.getEntityNode().getEntity().getHiNode(true))) {
          return true;
        }
      } else if (inf.getGroup() != null && hasTaggedChild(inf.getGroup())) {
        return true;
      }
    }

    return false;
  }
}
