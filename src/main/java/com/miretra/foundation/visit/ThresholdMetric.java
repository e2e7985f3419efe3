package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;

/**
 * A <tt>ThresholdMetric</tt> is one that examines another <tt>Statistics</tt>
 * and checks each node on the produced <tt>Measurement</tt> to see whether its
 * value exceeds the specified threshold. Nodes that fail this test are
 * "violations" whose count, ratio and density can be retrieved from the entry
 * object.
 * 
 */
public class ThresholdMetric extends ExpandingHolder {

    /**
     * Violation means strictly above this value.
     */
    private final double threshold;

    /**
     * Creates a threshold metric over the specified existing metric.
     * 
     * @param existing source metric
     * @param threshold threshold value - i.e. any node with a total above
     *            this value is a 'violation'
     */
    public ThresholdMetric(Attributed existing, double threshold) {
        super(existing);
        this.threshold = threshold;
    }

    /**
     * Returns the threshold applied by this object.
     * 
     * @return threshold value
     */
    public double getThreshold() {
        return threshold;
    }

    /** The metric this one examines; the same as getMetric. */
    public Attributed getAttribute() {
        return getMetric();
    }

    public boolean isViolated(HiNode element) {
        // A node with no attachment for the source metric is never violated.
        Measurement entry = element.getAttachment(getMetric());
        return exceeds(entry);
    }

    /**
     * Returns <tt>true</tt> if the specified entry is a <tt>Measurement</tt>
     * of the source metric, and if it exceeds this object's set threshold.
     */
    boolean exceeds(Measurement entry) {
        // The entry must belong to the source metric by identity, and a null total never counts.
        // Example: with threshold 10, a total of 10 gives false and 10.5 gives true.
        return entry != null && entry.getStatistics() == getMetric()
                && entry.getTotal() != null
                && entry.getTotal().doubleValue() > threshold;
    }

    /**
     * Measures the tree under the root (see find): the root's entry rolls the whole tree up. With
     * store set the entry is attached to the root.
     */
    public Measurement calculate(HiNode root, boolean create, boolean store) {
        return find(root, create, store);
    }

    /** The same as calculate. */
    public Measurement compute(HiNode root, boolean create, boolean store) {
        return calculate(root, create, store);
    }

    public Measurement apply(HiNode root, boolean create, boolean store) {
        return calculate(root, create, store);
    }

    public Measurement setRoot(HiNode root, boolean create, boolean store) {
        return calculate(root, create, store);
    }

    @Override
    protected RollupEntry newChild(HiNode mirror) {
        // Child entries are ThresholdEntry objects so that offenders are counted during the
        // rollup.
        return new ThresholdEntry(this, mirror);
    }

}
