package com.miretra.seaview.browser;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.tangle.CycleFinder;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits the graph of a node's children into pattern groups: each tangle (a cycle of two or more
 * items), the orphans (items with no dependencies either way), and the rest.
 */
public class PatternFactory {

    /** Every group, tangles first, then orphans, then the rest. */
    public final List groups = new ArrayList();

    /** The tangle groups only. */
    public final List tangles = new ArrayList();

    public final HiNode parent;

    private final Graph graph;

    /**
     * @param graph the graph to split
     * @param parent the node whose children the graph holds
     * @param tanglesOnly when set, only tangles become groups
     * @param groupOrphans when set, all orphans form one group, otherwise each orphan its own
     * @param keepRest when set, the items in neither a tangle nor the orphans form one more group
     */
    public PatternFactory(Graph graph, HiNode parent, boolean tanglesOnly, boolean groupOrphans, boolean keepRest) {
        this.parent = parent;
        this.graph = graph;
        // These are nodes already in a tangle, so they are not counted again as orphans or rest.
        Set placed = new HashSet();

        CycleFinder cycles = new CycleFinder(graph);
        for (int i = 0; i < cycles.getComponentCount(); i++) {
            List component = cycles.getComponent(i);
            // Single-node components are not tangles, because a tangle needs a cycle of at least
            // two items.
            if (component.size() > 1) {
                // Tangles are numbered from 1 in the order found: "Tangle 1", "Tangle 2", and so
                // on.
                PatternGroup g = add(PatternGroup.TANGLE, "Tangle " + (tangles.size() + 1), component);
                tangles.add(g);
                placed.addAll(component);
            }
        }
        if (tanglesOnly) {
            // With tanglesOnly set, groups holds the same groups as tangles.
            return;
        }

        List orphans = new ArrayList();
        List rest = new ArrayList();
        for (NodeCursor c = graph.nodeIterator(); c.hasNext();) {
            Node n = c.next();
            if (placed.contains(n)) {
                continue;
            }
            // An orphan is a node with no edge in either direction.
            if (n.degree(Edge.FORWARD, false) == 0 && n.degree(Edge.BACKWARD, false) == 0) {
                orphans.add(n);
            } else {
                rest.add(n);
            }
        }
        // An empty orphan list falls through to the loop below, which then adds nothing.
        if (groupOrphans && !orphans.isEmpty()) {
            add(PatternGroup.ORPHAN_GROUP, "Orphans", orphans);
        } else {
            for (int i = 0; i < orphans.size(); i++) {
                Node n = (Node) orphans.get(i);
                List one = new ArrayList();
                one.add(n);
                // A lone orphan is named after its node's payload.
                add(PatternGroup.ORPHAN, String.valueOf(n.payload), one);
            }
        }
        if (keepRest && !rest.isEmpty()) {
            add(PatternGroup.OTHER, "Others", rest);
        }
    }

    private PatternGroup add(int kind, String name, List members) {
        // The index is the group count plus one, so the indexes run 1 to n in the order groups are
        // added.
        PatternGroup g = new PatternGroup(kind, name, members, groups.size() + 1, graph, parent);
        groups.add(g);
        return g;
    }

    /**
     * The layering pattern that matches a node: its qualified name, followed by ".*" for a node
     * with children so that the pattern covers what lies below it.
     */
    public static String getPatternFor(HiNode node) {
        String name = node.getName(true);
        // For example, a leaf gives its qualified name, and a node with children gives that name
        // followed by ".*".
        return node.getChildCount() == 0 ? name : name + ".*";
    }
}
