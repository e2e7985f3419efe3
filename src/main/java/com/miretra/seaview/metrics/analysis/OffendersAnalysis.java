package com.miretra.seaview.metrics.analysis;

/** TODO */
public class OffendersAnalysis {
}
