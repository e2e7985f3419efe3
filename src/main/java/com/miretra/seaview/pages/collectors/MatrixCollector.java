package com.miretra.seaview.pages.collectors;

/** TODO */
public class MatrixCollector extends Collector {
}
