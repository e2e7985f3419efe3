package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Relationship;

import java.util.Collection;

/**
 * A selection of model nodes. A selection made between two nodes (a dependency) also keeps its
 * end points, the object it came from, a kind and extra context.
 */
public class NodeSelection extends SelectionSet {

    private final Object source;

    private final HiNode from;

    private final HiNode to;

    private final int type;

    private final Object contextInfo;

    public static NodeSelection forNode(HiNode node) {
        NodeSelection s = new NodeSelection();
        // A null node gives an empty selection.
        if (node != null) {
            s.add(node);
        }
        return s;
    }

    public static NodeSelection of(Collection nodes) {
        // A null collection gives an empty selection instead of failing.
        return nodes == null ? new NodeSelection() : new NodeSelection(nodes);
    }

    /** The nodes at both ends of a dependency; none for null. */
    public static NodeSelection of(Relationship dependency) {
        NodeSelection s = new NodeSelection();
        // Both ends are added, 0 then 1; a null dependency leaves the selection empty.
        for (byte end = 0; dependency != null && end < 2; end++) {
            // Each end yields an array, so one end can add several nodes.
            s.addAll(java.util.Arrays.asList(dependency.getEndpoints(end)));
        }
        return s;
    }

    public NodeSelection() {
        // This is a plain selection with no source, no ends, no context and type 0.
        this(null, null, null, 0, null);
    }

    public NodeSelection(Collection nodes) {
        this();
        addAll(nodes);
    }

    public NodeSelection(Object source, HiNode from, HiNode to, int type, Object contextInfo) {
        this.source = source;
        this.from = from;
        this.to = to;
        this.type = type;
        this.contextInfo = contextInfo;
        // The ends become members too, so the selection covers both nodes of the dependency.
        if (from != null) {
            add(from);
        }
        if (to != null) {
            add(to);
        }
    }

    public Object getSource() {
        return source;
    }

    public HiNode getFrom() {
        return from;
    }

    public HiNode getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public Object getContextInfo() {
        return contextInfo;
    }
}
