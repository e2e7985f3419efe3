package com.miretra.foundation.graph.layout;

import com.miretra.logging.HeadwayLogger;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Assigns a column to each node in each layer
 */

public class ColumnAssigner implements Comparator {

    /**
     * Runs three sweeps: down the layers aligning each node with its outgoing neighbours, back up
     * aligning with incoming ones, then down again. The last layer is skipped on the downward
     * sweeps and layer 0 on the upward one.
     */
    public void assignColumns(LayoutGraph graph) {

        int maxColumn = graph.getColumnCount();

        for (int layerID = 0; layerID < graph.getLayerCount() - 1; layerID++)
            assignColumnsForLayer(graph, layerID, (byte) 0, maxColumn);

        for (int layerID = graph.getLayerCount() - 1; layerID > 0; layerID--)
            assignColumnsForLayer(graph, layerID, (byte) 1, maxColumn);

        for (int layerID = 0; layerID < graph.getLayerCount() - 1; layerID++)
            assignColumnsForLayer(graph, layerID, (byte) 0, maxColumn);

    }

    private void assignColumnsForLayer(LayoutGraph graph,
            int layerID,
            final byte direction,
            int maxColumn) {

        graph.trace(
                "AssignColumns for layer " + layerID + " in direction " + LayoutGraph.DIRECTION_NAMES[direction]);

        LayoutNode[] nodesIn = graph.getNodesInLayer(layerID);

        // how many columns are free in this layer?
        int freeColsNeeded = maxColumn - nodesIn.length;
        // When the layer already fills maxColumn there is no free column to shift into, so the
        // layer is left as it is.
        if (freeColsNeeded <= 0) return;

        for (int i = 0; i < nodesIn.length; i++) {
            // Dummy nodes get Integer.MAX_VALUE so they sort first and no lighter node can push
            // them aside.
            LayoutNode node = nodesIn[i];
            // set weight of node - if dummy then weight = MAX_VALUE, else
            // weight = number of arrows on defined side
            node.weight = node.isDummy() ?
                    Integer.MAX_VALUE :
                    node.edgesOf(direction).size();

            // Columns and positions must rise strictly across the layer, because shiftNodeRight
            // uses position + 1 as the index of the right neighbour.
            if (i > 0) {
                if ((node.getColumn() <= nodesIn[i - 1].getColumn()) ||
                        (node.getPosition() <= nodesIn[i - 1].getPosition()))
                    throw new IllegalStateException(
                            "State error in layout algorithm - nodes not correctly sorted when assignColumns() is invoked");
            }

        }

        // clone nodesIn array and resort
        LayoutNode[] sortedNodes = new LayoutNode[nodesIn.length];
        // Only the copy is sorted; nodesIn keeps layer order for shiftNodeRight.
        System.arraycopy(nodesIn, 0, sortedNodes, 0, nodesIn.length);
        // sort into weighted order - used to determine which nodes get to move first
        Arrays.sort(sortedNodes, this);

        // for each node
        for (int i = 0; i < sortedNodes.length; i++) {
            // The target is the rounded mean column of the neighbours on the sweep side;
            // neighbours at columns 2, 3 and 5 give 3.33, so 3.
            LayoutNode currNode = sortedNodes[i];
            // Examine where this node would "like" to go

            int targetColumn = (int) Math.round(
                    currNode.averagePosition(direction, true));

            HeadwayLogger.info("    Would like to move " + currNode + " to " + targetColumn);

            int neededShift = targetColumn - currNode.getColumn();

            if (neededShift > 0) {

                // The shift is capped at the number of free columns in the layer.
                int maxShift = Math.min(neededShift, freeColsNeeded);

                for (int j = 1; j <= maxShift; j++) {

                    HeadwayLogger.info(
                            "    Would like to move " + currNode + " one to the right");
                    // Each successful call moves the node one column, since targetColumn becomes
                    // getColumn() + 1 and getColumn() reads targetColumn.
                    if (!shiftNodeRight(nodesIn, currNode, maxColumn)) {
                        break;  // can't go any further!
                    }

                }

            } else if (neededShift < 0) {
                HeadwayLogger.info("Errr - someone wants to move left???");
            }
        }

    }

    /**
     * This method helps implement some kind of recursive rule - need to move a
     * node along one, but if there is no space then if the neighbouring node has
     * less weight then we keep swapping with that one until we either hit one
     * with more weight (in which case take no action) or we find a space (in
     * which case move).
     */

    private boolean shiftNodeRight(LayoutNode[] layerNodes,
            LayoutNode theNode,
            int maxCols) {

        // A node at maxCols never moves, and the last node in the layer moves whenever it is below
        // maxCols. A heavier right neighbour blocks the move. A neighbour of equal or lower weight
        // is asked to move first, recursively, and this node moves only if it did.
        boolean shifted = false;

        // can we shift at all - if in last nodes, we can expand out
        if (theNode.getColumn() < maxCols) {

            LayoutNode nextNode =
                    (theNode.getPosition() < layerNodes.length - 1) ?
                            layerNodes[theNode.getPosition() + 1] :
                            null;

            // Guards against a position that indexes back to the same node.
            if (nextNode == theNode) {
                throw new RuntimeException("Whoops");
            }

            if (nextNode == null) {
                shifted = true;
            } else {
                if (theNode.weight < nextNode.weight) {
                    // Do nothing
                    shifted = false;
                } else {
                    // lets ask the next node to move further down the chain
                    shifted = shiftNodeRight(layerNodes, nextNode, maxCols);
                }
            }
        }

        if (shifted) {
            // Inc my target column
            theNode.targetColumn = theNode.getColumn() + 1;
        }

        return shifted;
    }


    /**
     * Orders by descending weight so heavier nodes shift first; Arrays.sort on objects is stable,
     * so equal weights keep layer order.
     */
    public int compare(Object o1,
            Object o2) {
        LayoutNode n1 = (LayoutNode) o1;
        LayoutNode n2 = (LayoutNode) o2;

        if (n1.weight == n2.weight) {
            return 0;
        } else {
            return n1.weight < n2.weight ? 1 : -1;
        }

    }

}
