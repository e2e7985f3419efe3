package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.model.ModelGraph;

import java.util.List;
import java.util.Map;

/**
 * The offenders of a metric set, marked against the offenders of a baseline (by node key) so that
 * new and former offenders can be told apart.
 */
public class OffendersAnalysis extends XSAnalysis {

    /**
     * The metric set gives both the metric and the scope searched. The other arguments are passed
     * on unchanged.
     */
    public OffendersAnalysis(MetricSet metrics, Map baselineOffenders, ModelGraph model, boolean addBaselineOffenders) {
        super(metrics, baselineOffenders, model, addBaselineOffenders);
    }

    /** The offending nodes, each once. */
    public List getOffenders() {
        return getViolators();
    }
}
