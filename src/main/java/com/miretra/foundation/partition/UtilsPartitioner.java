/*
 * Peels a group layer by layer. It layers the view graph with DerivedLayeredGraph, grows a
 * candidate set from the highest layer index downward until its weight exceeds threshold, moves
 * that set into one subgroup and the rest into another, and repeats on the rest. GroupExpansion
 * holds the accepted members, the rejected nodes and the running weight, and it sets each Node's
 * visited flag so later layers skip nodes already handled. shouldPropagate and canAdd are hooks
 * that subclasses may override.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.DerivedLayeredGraph;
import com.miretra.foundation.graph.layering.PathFinder;
import com.miretra.foundation.model.NodeIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UtilsPartitioner implements
        Partitioner {

    // -----------------------------------------------------------------------
    // Partitioner interface
    // -----------------------------------------------------------------------
    private int threshold = 30;

    public String getName()
    {
        return "UtilsPartitioner";
    }

    public int getLevel()
    {
        return 3;
    }

    // --- custom methods

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Whether neighbours whose edges all lead into the group are pulled in too.
     */
    protected boolean shouldPropagate()
    {
        // When true, accepting a node also pulls in each source of its incoming edges whose own
        // outgoing edges all end in members.
        return true;
    }

    protected boolean canAdd(Node n, Set members, int expansion)
    {
        // The third argument receives the current weight; by default no node is refused.
        return true;
    }

    public boolean partition(
            Decoration m)
    {
        return partitionGroup(m, 1);
    }

    private boolean partitionGroup(Decoration m, int level)
    {
        m.invalidateGraph();
        Graph h = m.getDefaultView();

        DerivedLayeredGraph lg = new DerivedLayeredGraph(h, PathFinder.getDefault());

        GroupExpansion subgroup = null;
        // Every node of the first layer visited becomes a member; later layers are filtered by
        // addNodes.
        for (int i = lg.getLayerCount() - 1; i >= 0; i--) {
            DerivedLayeredGraph.Layer layer = lg.getLayer(i);

            if (subgroup == null) {
                subgroup = new GroupExpansion(layer);
            } else {
                subgroup.addNodes(layer);
            }

            // With threshold 30, layers adding weights of 12 and then 25 stop the loop after the
            // second layer, at 37.
            if (subgroup.weight > threshold) {
                break;
            }
        }

        // There is nothing to peel when the graph has no layers or the candidate covers every
        // node; returning here also ends the recursion on the remainder.
        if (subgroup == null || subgroup.members.size() >= h.getNodes().size()) {
            return false;
        }

        // move into sub-groups
        Decoration child = m.createSubgroup(this);
        Decoration left = m.createSubgroup(this);

        // The chosen members and both new subgroups are handed to PartitionUtil.moveInto.
        PartitionUtil.moveInto(m, subgroup.members, child, left);

        // recurse
        partitionGroup(
                left,
                level + 1);

        // unfold the remainder if all its children are groups owned by this partitioner
        if (allSubgroupsOwnedBy(left)) {
            // allSubgroupsOwnedBy fails on any entity child or on a group from another
            // partitioner, and it holds for a group with no children.
            PartitionUtil.unfold(left, true);
        }

        return true;
    }

    private boolean allSubgroupsOwnedBy(Decoration m)
    {
        NodeIterator iterator = m.getChildIterator();

        while (iterator.hasNext()) {
            KeyHolder inf = (KeyHolder) iterator.next();
            Decoration m2 = inf.getGroup();
            if (m2 == null || m2.getPartitioner() != this) {
                return false;
            }
        }

        return true;
    }

    // -----------------------------------------------------------------------
    // Inner classes
    // -----------------------------------------------------------------------

    private class GroupExpansion extends HashSet {

        private final Set members = new HashSet();
        private final Set others = new HashSet();
        private int weight = 0;

        GroupExpansion(DerivedLayeredGraph.Layer layer)
        {
            for (int j = 0; j < layer.getNodeCount(); j++) {
                // Nodes of the first layer are marked as members, which may pull in more nodes
                // through propagate.
                Node n = layer.getNode(j).toNode();
                markNode(n, true);
            }
        }

        void addNodes(DerivedLayeredGraph.Layer layer)
        {
            for (int j = 0; j < layer.getNodeCount(); j++) {
                Node n = layer.getNode(j).toNode();
                // Nodes already reached through propagate from an earlier layer carry the visited
                // flag and are not counted again.
                if (n.visited) {
                    continue;
                }

                boolean root = false;
                // A node that touches no rejected node joins the members and adds its edge count
                // to members; for example, edges to 3 members add 3. A node touching a rejected
                // node becomes rejected too.
                if (countAdjacent(n, others) == 0) {
                    root = true;
                    weight += countAdjacent(
                            n,
                            members);
                }
                markNode(n, root);
            }
        }

        private void markNode(Node n, boolean a)
        {
            n.visited = true;

            if (a) {
                members.add(n);

                if (shouldPropagate()) {
                    propagate(n);
                }

            } else {
                others.add(n);
            }
        }

        private void
        propagate(Node a)
        {
            // Index 1 yields incoming edges here, and the loop below walks index 0 for outgoing
            // targets.
            EdgeCursor ei = a.edgeIterator(1);
            while (ei.hasNext()) {
                Node n = ei.next().source;

                if (members.contains(n)) {
                    continue;
                }

                if (!canAdd(
                        n,
                        members,
                        weight)) {
                    continue;
                }

                boolean add = true;
                EdgeCursor ej = n.edgeIterator(0);
                while (ej.hasNext()) {
                    Node w = ej.next().target;
                    // One outgoing edge ending outside members is enough to keep the node out.
                    if (!members.contains(w)) {
                        add = false;
                        break;
                    }
                }

                if (add) {
                    // The weight grows by the count edgeCount(0, false) returns for the node.
                    weight += n.edgeCount(
                            0, false);
                    // markNode calls propagate again, so acceptance spreads through chains of
                    // sources.
                    markNode(n, true);
                }
            }
        }

        private int countAdjacent(Node rn, Set ts)
        {
            int to = 0;
            for (Iterator it = ts.iterator(); it.hasNext();) {
                Node n = (Node) it.next();
                // edgeTo is tested against every node in ts, so each call costs one lookup per set
                // element.
                if (rn.edgeTo(n) != null) {
                    to++;
                }

            }

            return to;
        }
    }
}
