package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;

/**
 * A navigation to a scope node, optionally with a node selected below it and a metric to show.
 */
public class Navigation extends NavigationEvent {

    public Navigation(Object source, HiNode root) {
        // Without a selected node or metric, only the scope node is set.
        this(source, root, null, null);
    }

    public Navigation(Object source, HiNode root, HiNode selected, Object metric) {
        super(source, root, selected, metric);
    }

    /**
     * The root, selected node and metric are stored as the event's primary, secondary and
     * supplemental values.
     */
    public HiNode getRootNode() {
        return getPrimary();
    }

    public HiNode getSelectedNode() {
        return getSecondary();
    }

    public Object getMetric() {
        return getSupplemental();
    }
}
