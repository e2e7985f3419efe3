package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.layering.RankedNode;
import com.miretra.util.key.Keyed;

import java.awt.Rectangle;
import java.util.List;

/**
 * A specialised node designed specifically for the hierarchical layout algorithm. It holds a target column,
 * a weight used for column ordering and cached average positions of its neighbours.
 */
public class LayoutNode extends RankedNode {
	public final Rectangle bounds = new Rectangle();
	/**
	 * -1 means no column has been assigned yet; getColumn() then falls back to the position in the
	 * layer.
	 */
	int targetColumn = -1;

	// Some temporary measures for column ordering
	int weight;

	// Cache the averages
    private final double[] averagePositions = new double[2];

    public LayoutNode(LayoutGraph graph, Keyed payload) {
        super(graph, payload);

    }

    public int getColumn() {

        return targetColumn == -1 ?
                getPosition() :
                targetColumn;

    }

    @Override
    public String toString() {
        return super.toString() + " [i=" + getPosition() + "]";
    }

    /**
     * The cache is indexed by direction, 0 or 1. With compute false this returns the last cached
     * value, which is 0 before any computation. Neighbours at columns 1 and 4 give 2.5; a node
     * with no edges on that side gives 0.
     */
    public double averagePosition(byte direction, boolean compute) {

        if (compute) {
            List list = edgesOf(direction);
            if (list.size() > 0) {
                int sum = 0;
                for (EdgeCursor ec = new EdgeCursor(list); ec.hasNext();)
                {
                    LayoutNode n = (LayoutNode) ec.next().oppositeEndpoint(direction);
                    sum+= n.getColumn();
                }

                averagePositions[direction] = ((double)sum) / (list.size());
            } else {
                averagePositions[direction] = 0d;
            }
        }
        return averagePositions[direction];

    }
}
