package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.Relation;
import com.miretra.foundation.partition.Partition;

import edu.umd.cs.piccolo.PNode;

/**
 * Makes the Piccolo nodes a graph view shows: a node per partition, its label, and the edges.
 */
public interface ViewFactory {

    /** The node for a partition; a {@link PartitionNode} when the partition holds a nested group. */
    PNode createPartitionView(GraphView gv, Partition data);

    /**
     * DefaultStyle makes a new stroke on every call.
     */
    PNode createLabel(GraphView gv, Partition data);

    /**
     * Returns a BaseEdge so the layout can set its bend points and place its label.
     */
    BaseEdge createEdge(GraphView gv, Relation relation);
}
