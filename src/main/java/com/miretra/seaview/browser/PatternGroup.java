package com.miretra.seaview.browser;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.graphlet.Graphlet;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.graphlet.GraphletWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group of graph nodes that share a pattern: a tangle, a single orphan or the group of all
 * orphans. It wraps the part of the graph its members span, so a selected group shows as a graphlet.
 */
public class PatternGroup extends GraphletWrapper {

    /**
     * The kind constants run from OTHER at 0 to TANGLE at 3.
     */
    public static final int OTHER = 0;

    public static final int ORPHAN_GROUP = 1;

    public static final int ORPHAN = 2;

    public static final int TANGLE = 3;

    /** The kind of pattern a group follows, with its display name. */
    public static final class Pattern {

        private final int kind;

        private final String name;

        Pattern(int kind, String name) {
            this.kind = kind;
            this.name = name;
        }

        public int getKind() {
            return kind;
        }

        public String getName() {
            return name;
        }
    }

    private final Pattern pattern;

    private final List members;

    private final int index;

    PatternGroup(int kind, String name, List members, int index, Graph root, HiNode parent) {
        // The graphlet is built before the fields are set, because it has to be passed to the
        // super constructor.
        super(graphOf(members, root), parent);
        this.pattern = new Pattern(kind, name);
        // This is a copy, so later changes to the caller's list leave the group unchanged.
        this.members = Collections.unmodifiableList(new ArrayList(members));
        this.index = index;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /** The graph nodes in this group. */
    public List getMembers() {
        return members;
    }

    /** The position of this group among the groups of its factory, from 1. */
    public int getIndex() {
        return index;
    }

    public String getLabel() {
        // For example, this gives "Tangle 1 (3 items)", or "(1 item)" for a single member.
        return pattern.getName() + " (" + members.size() + (members.size() == 1 ? " item)" : " items)");
    }

    /** How many different parents the member nodes have in the model. */
    public int getParentCount() {
        Set parents = new HashSet();
        for (int i = 0; i < members.size(); i++) {
            Object payload = ((Node) members.get(i)).payload;
            // Payloads that are not model nodes do not count toward the parents.
            if (payload instanceof HiNode) {
                // Members with the same parent add one entry, and a null parent counts as one
                // more.
                parents.add(((HiNode) payload).getParent());
            }
        }
        return parents.size();
    }

    /** A new graphlet of the members and the edges between them. */
    private static Graphlet graphOf(List members, Graph root) {
        Graphlet g = new Graphlet(root);
        // All nodes are added first, so the edge pass below can find both ends of every inner
        // edge.
        for (int i = 0; i < members.size(); i++) {
            g.addNodeFor(((Node) members.get(i)).payload);
        }
        for (int i = 0; i < members.size(); i++) {
            Node n1 = (Node) members.get(i);
            Node n2 = g.findNode(n1.payload.getKey(), true);
            for (EdgeCursor j = n1.edgeIterator(Edge.FORWARD); j.hasNext();) {
                Edge e1 = j.next();
                // An end outside the members has no node in the graphlet, so such edges are
                // dropped.
                Node t2 = g.findNodeOrNull(e1.endpoint(Edge.BACKWARD).payload.getKey());
                if (t2 != null) {
                    Edge e2 = n2.connectTo(t2);
                    e2.setFlags(e1.getFlags());
                    e2.setWeight(e1.getWeight());
                }
            }
        }
        return g;
    }
}
