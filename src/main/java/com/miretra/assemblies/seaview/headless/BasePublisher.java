package com.miretra.assemblies.seaview.headless;

/** The options a snapshot publisher reads. */
public abstract class BasePublisher extends ProjectPublisher {

    public static final String REPOSITORY_ROOT = "repository";
    public static final String SNAPSHOT_LABEL = "label";
    public static final String SNAPSHOT_DATE = "date";
    public static final String OUTPUT_FOLDER = "output-folder";
    public static final String PRODUCE_DIAGRAMS = "produce-diagrams";
    public static final String LOG_VIOLATIONS = "log-violations";
    public static final String BASELINE_SETTINGS = "baseline-settings";
    public static final String BASELINE_SNAPSHOT = "baseline-snapshot";
    public static final String BASELINE_SNAPSHOT_FALLBACK = "baseline";

    protected BasePublisher(String name) {
        super(name);
    }
}
