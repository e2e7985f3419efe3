package com.miretra.foundation.restructuring.api;

/**
 * A notables seeker that looks for items by the value of a metric.
 */
public interface MetricSeeker {
}
