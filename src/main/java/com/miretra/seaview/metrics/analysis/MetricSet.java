package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.visit.ThresholdMetric;

/** The metric whose offenders are listed, and the node (scope) whose subtree is searched. */
public class MetricSet extends MetricSelection {

    public MetricSet(HiNode scope, ThresholdMetric metric) {
        super(scope, metric);
    }

    /**
     * The scope is the selection's root, so both name the same node.
     */
    public HiNode getScope() {
        return getRoot();
    }
}
