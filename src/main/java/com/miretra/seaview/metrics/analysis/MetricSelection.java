/*
 * Holds a root node and a threshold metric together, fixed at construction.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.visit.ThresholdMetric;

/** A threshold metric applied to the subtree under one node. */
public class MetricSelection {

    private final HiNode root;
    private final ThresholdMetric metric;

    public MetricSelection(HiNode root, ThresholdMetric metric) {
        this.root = root;
        this.metric = metric;
    }

    public HiNode getRoot() {
        return root;
    }

    public ThresholdMetric getThresholdMetric() {
        return metric;
    }

    /**
     * Gives the same metric as getThresholdMetric; both read the one field.
     */
    public ThresholdMetric getMetric() {
        return metric;
    }
}
