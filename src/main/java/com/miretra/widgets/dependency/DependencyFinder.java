package com.miretra.widgets.dependency;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;

/**
 * Finds the direct dependencies of a node: with a source, the nodes it uses (the targets of its
 * outgoing edges); with a target, the nodes that use it. With deep set, the node's descendants'
 * edges count too.
 */
public class DependencyFinder {

    private final HiNode source;
    private final HiNode target;
    private final boolean deep;

    public DependencyFinder(HiNode source, HiNode target, boolean deep) {
        // Exactly one of source and target must be given; both or neither is refused.
        if ((source == null) == (target == null)) {
            throw new IllegalArgumentException("Give either a source or a target");
        }
        this.source = source;
        this.target = target;
        this.deep = deep;
    }

    /** The nodes at the far end of the edges that have all the given flag bits (0: any edge). */
    public Collection find(int flags) {
        // A linked set keeps each node once, in the order it was found.
        Set result = new LinkedHashSet();
        boolean outgoing = source != null;
        collect(outgoing ? source : target, outgoing, flags, result);
        return result;
    }

    private void collect(HiNode node, boolean outgoing, int flags, Set result) {
        byte direction = outgoing ? Edge.FORWARD : Edge.BACKWARD;
        List edges = outgoing ? node.getOutEdges() : node.getInEdges();
        // an item of a view has its edges on its graph node, whose ends are found back as items
        EntityNode entity = edges == null && node instanceof EntityNode ? (EntityNode) node : null;
        // Used only when the node has no edges of its own and is an item of a view.
        if (entity != null && entity.getGraphNode() != null) {
            edges = entity.getGraphNode().edgesOf(direction);
        }
        if (edges != null) {
            for (Object o : edges) {
                Edge e = (Edge) o;
                // The far end of the edge in the chosen direction.
                Object end = e.getEndpoint(direction);
                if (entity != null) {
                    // Graph nodes are mapped back to items of the same view; an end with no item
                    // there is dropped by the null check below.
                    end = entity.getContainer().findEntity((Node) end);
                }
                if (e.hasFlag(flags) && end != null) {
                    result.add(end);
                }
            }
        }
        // Children add to the same set, so a node reached from several levels appears once.
        if (deep) {
            for (Object child : node.getChildren()) {
                collect((HiNode) child, outgoing, flags, result);
            }
        }
    }
}
