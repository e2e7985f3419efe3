/*
 * Composite partitioner that runs the others in order. It applies tangles first; then, when
 * partitionTagsEnabled is set, it runs a UtilsPartitioner pass, splits any resulting group whose
 * graph has more than maxMembers edges once more, and splits each utils group into clusters.
 * applyStrategy runs one strategy, compares the group's children before and after to find the new
 * subgroups, and flattens any new subgroup that holds a single child. A group whose view graph has
 * threshold edges or fewer is skipped unless the call is forced.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Partitions into tangles, then utils then clusters.
 */
public class TanglesFirstPartitioner implements
        Partitioner {

    protected final Partitioner tanglePartitioner;
    protected final Partitioner clusterPartitioner;
    protected final Partitioner utilsPartitioner;
    protected final Partitioner childPartitioner;

    protected final int threshold;
    protected final int maxMembers;
    protected final boolean partitionTagsEnabled;
    protected final boolean allowFlat;

    public TanglesFirstPartitioner()
    {
        // Defaults: threshold 30 edges and maxMembers 100 edges.
        this(30, 100, true, true);
    }

    public TanglesFirstPartitioner(boolean tagsEnabled)
    {
        this(30, 100, tagsEnabled, true);
    }

    public TanglesFirstPartitioner(boolean tagsEnabled, boolean flat) {
        this(30, 100, tagsEnabled, flat);
    }

    public TanglesFirstPartitioner(
                             int threshold,
                             int maxMembers,
                             boolean partitionTagsEnabled,
                             boolean allowFlat)
    {
        this.tanglePartitioner = TanglesPartitioner.getInstance();
        this.clusterPartitioner = ClustersPartitioner.getInstance();
        this.utilsPartitioner = new UtilsPartitioner();
        this.childPartitioner = new NestedPartitioner();

        this.threshold = threshold;
        this.maxMembers = maxMembers;
        this.partitionTagsEnabled = partitionTagsEnabled;
        this.allowFlat = allowFlat;

        ((UtilsPartitioner)utilsPartitioner).setThreshold(threshold);
        ((UtilsPartitioner)childPartitioner).setThreshold(threshold);
    }

    public String getName()
    {
        return "Smart paritioner";
    }

    public int getLevel()
    {
        return 3;
    }

    public final boolean partition(Decoration group)
    {
        applyPartitioners(group);

        // Runs after every move, so the next getDefaultView rebuilds the graph from the final
        // children.
        group.invalidateGraph();
        return true;
    }

    protected void applyPartitioners(Decoration group)
    {
        applyStrategy(group, tanglePartitioner, true);

        if (partitionTagsEnabled) {
            // This flag gates only the utils and cluster stages; tangles are always attempted.
            partitionSubgroups(group);
        }
    }

    private void partitionSubgroups(Decoration group)
    {
        Decoration subgroups[] = applyStrategy(group, utilsPartitioner, false);

        for (int i = 0; i < subgroups.length; i++) {
            Decoration m2 = subgroups[i];

            // split large groups once more
            if (m2.getDefaultView().getEdges().size() > maxMembers) {
                Decoration[] groups = applyStrategy(m2, childPartitioner, false);
                if (groups.length > 0) {
                    PartitionUtil.unfold(m2, true);
                }
            }
        }

        // split each utils group into clusters
        for (Iterator it = new ArrayList(group.getChildList()).iterator();
             it.hasNext();) {
            // A copy of the child list is iterated because partitionClusters unfolds and adds
            // children of the group.
            KeyHolder r = (KeyHolder) it.next();
            Decoration child = r.getGroup();
            if (child == null || !(child.getPartitioner() instanceof
                    UtilsPartitioner)) {
                continue;
            }
            partitionClusters(
                    child);
        }
    }

    private void partitionClusters(Decoration m2)
    {
        // A group without edges cannot split into clusters, so it is unfolded.
        if (m2.getDefaultView().getEdges().size() == 0) {

            PartitionUtil.unfold(
                    m2,
                    true);

        } else {

            // split at least once
            Decoration[] groups = applyStrategy(
                    m2,
                    clusterPartitioner,
                    true);
            // Only a split into two or more clusters replaces the wrapper. The new groups get
            // level 3 instead of ClustersPartitioner's 2, which keeps the type name Cluster but
            // raises their weight from 12 to 13.
            if (groups.length > 1) {
                PartitionUtil.unfold(
                        m2,
                        true);

                for (int i = 0; i < groups.length; i++) {
                    groups[i].level = 3;
                }
            }
        }
    }

    /**
     * Applies the strategy to the group and returns the children it added.
     * Returns an empty array if nothing was done.
     */
    protected final Decoration[] applyStrategy(Decoration group, Partitioner strategy, boolean force)
    {
        // With allowFlat false, the tangle strategy is skipped even when force is set.
        if(!allowFlat && strategy == tanglePartitioner)
            return new Decoration[0];
        
        Graph h = group.getDefaultView();
        // With threshold 30, a graph with 30 edges is skipped and one with 31 is partitioned;
        // force bypasses this test.
        if (!force && h.getEdges().size() <= threshold) {
            return new Decoration[0];
        }

        // Children present before the call are removed from the after set, leaving only what the
        // strategy added.
        Set before = new HashSet(group.getChildList());

        strategy.partition(group);

        Set after = new HashSet(group.getChildList());
        after.removeAll(before);

        // flatten single wrapper groups immediately
        for (Iterator it = after.iterator(); it.hasNext();) {
            Object o = it.next();
            // New children that are not groups are dropped from the result.
            if (!(o instanceof Decoration)) {
                it.remove();
                continue;
            }

            Decoration m2 = (Decoration) o;
            // For example, if the strategy adds groups of 1, 4 and 5 children, the first is
            // unfolded and the result holds two groups.
            if (m2.getChildList().size() == 1) {
                PartitionUtil.unfold(m2, true);
                it.remove();
            }
        }
        List kids = new ArrayList(after);

        Decoration result[] = new Decoration[kids.size()];
        kids.toArray(result);
        return result;
    }
}
