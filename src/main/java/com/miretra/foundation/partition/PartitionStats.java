/*
 * Counts nodes, edges and subgroups by walking the group graphs from the view's root group
 * downward, recursing into the view graph of each node that wraps a group. All counting happens in
 * the constructor, so the getters report a snapshot taken at construction.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;

public class PartitionStats {
    private final HGView view;
    private int nodeCount = 0;
    private int edgeCount = 0;
    private int subgroupCount = 0;
    private int tangleCount = 0;

    public PartitionStats(HGView view) {
        this.view = view;
        collect(view.getRootGroup().getDefaultView());
    }

    private void collect(Graph h) {
        nodeCount += h.getNodes().size();
        edgeCount += h.getEdges().size();

        NodeCursor ni = h.nodeIterator();
        while (ni.hasNext()) {
            Partition inf = (Partition) ni.next();
            Decoration group = inf.getKeyHolder().getGroup();
            if (group != null) {
                subgroupCount++;
                // Level 1 is the level TanglesPartitioner gives its groups, so this counts tangles
                // whose level was not reassigned afterwards.
                if (group.getLevel() == 1) {
                    tangleCount++;
                }

                collect(group.getDefaultView());
            }
        }
    }

    public HGView getView() {
        return view;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public int getLeafCount() {
        // Each counted node wraps either an entity or a group, so leaves are nodes minus groups;
        // for example, 12 nodes of which 3 are groups give 9 leaves.
        return nodeCount - subgroupCount;
    }

    public int getSubgroupCount() {
        return subgroupCount;
    }

    public int getEdgeCount() {
        return edgeCount;
    }

    public int getTangleCount() {
        return tangleCount;
    }
}
