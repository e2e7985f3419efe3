package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.tangle.CycleFinder;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LevelCalculator;
import com.miretra.seaview.browser.graphlet.SliceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The items of a scope that sit at one level, with the dependencies between them, their
 * cohesion and tangledness, and the tangles and orphans among them.
 */
public class Slice extends ClusterNode {

    /** The items of the level. */
    public static final class Group {

        private final List members;

        Group(List members) {
            // Read-only view of the list given; calculate always passes a fresh list it does not
            // keep.
            this.members = Collections.unmodifiableList(members);
        }

        public List getMembers() {
            return members;
        }
    }

    /** Measures of the level's dependency graph. */
    public static final class Stats {

        /** Dependencies present as a share of those possible between the items. */
        public final double cohesion;

        /** The share of items that are in a tangle. */
        public final double tangledness;

        Stats(double cohesion, double tangledness) {
            this.cohesion = cohesion;
            this.tangledness = tangledness;
        }
    }

    public final Group group;

    public final SliceInfo info;

    /** Null until computed by refresh and after clearCache. */
    public Stats stats;

    /** The layout the slice's graphlets are drawn with; null for the default layout. */
    public com.miretra.foundation.layout.Layout layout;

    private final Graph graph;

    /** What Copy gives for the slice, e.g. "Level 1 (4 items)". */
    public String toString() {
        // The level printed is the slice's depth, which can skip numbers because empty levels get
        // no slice.
        return "Level " + depth + " (" + group.getMembers().size() + " items)";
    }

    private Slice(int level, List members, Graph graph, HiNode scope) {
        super(level);
        this.group = new Group(members);
        this.graph = graph;
        this.info = new SliceInfo(graph, scope);
    }

    /**
     * Splits the items below the scope node into levels; one slice per level that has items,
     * lowest level first.
     */
    public static Slice[] calculate(LevelCalculator levels, HiNode scope) {
        List all = new ArrayList();
        // Holds everything below the scope, not the scope itself.
        collect(scope, all);

        List result = new ArrayList();
        // Levels run from 0 up to and including the maximum; every level rescans all items.
        for (int level = 0; level <= levels.getMaxLevel(); level++) {
            List members = new ArrayList();
            for (Iterator it = all.iterator(); it.hasNext();) {
                HiNode n = (HiNode) it.next();
                if (levels.getLevel(n) == level) {
                    members.add(n);
                }
            }
            // Empty levels get no slice, so an index in the result need not equal the level.
            if (!members.isEmpty()) {
                result.add(new Slice(level, members, levelGraph(levels, level, members, scope), scope));
            }
        }
        return (Slice[]) result.toArray(new Slice[result.size()]);
    }

    private static void collect(HiNode node, List into) {
        for (Iterator it = node.getChildList().iterator(); it.hasNext();) {
            HiNode child = (HiNode) it.next();
            into.add(child);
            collect(child, into);
        }
    }

    /**
     * The members with a dependency between two members wherever items below them depend: the
     * model's dependencies rolled up onto the level by the calculator's slicer, members only.
     */
    private static Graph levelGraph(LevelCalculator levels, int level, List members, HiNode scope) {
        Graph g = levels.slicer(level).build(scope);
        Set memberSet = new HashSet(members);
        // Iterates over a copy because removing a node changes the graph's node list.
        for (Iterator it = new ArrayList(g.getNodeList()).iterator(); it.hasNext();) {
            Node n = (Node) it.next();
            if (!memberSet.contains(n.payload)) {
                n.remove();
            }
        }
        return g;
    }

    /** Computes the statistics if they are not known. */
    public void refresh() {
        // Statistics stay cached until clearCache.
        if (stats != null) {
            return;
        }
        int n = graph.nodeCount();
        int edges = graph.getEdges().size();
        // Directed edges over ordered pairs, n(n-1). E.g. 4 items with 6 edges give 6/12 = 0.5.
        // Fewer than two items give 0, which avoids dividing by zero.
        double cohesion = n < 2 ? 0 : (double) edges / ((double) n * (n - 1));
        // E.g. 3 of 4 items in cycles give 0.75; no items give 0.
        double tangled = n == 0 ? 0 : (double) new CycleFinder(graph).getCyclicNodeCount() / n;
        stats = new Stats(cohesion, tangled);
    }

    /** Forgets the statistics, so the next refresh computes them again. */
    public void clearCache() {
        stats = null;
    }
}
