package com.miretra.assemblies.seaview.headless;

import java.util.HashMap;
import java.util.Map;

/** One step of a headless pipeline: configured from its options, then run, then post-processed. */
public abstract class HeadlessOperation {

    public static final String PROJECT = "project";
    public static final String CLASSPATH = "classpath";

    private final String name;
    private final Map options = new HashMap();
    protected String command = "headless";

    protected HeadlessOperation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Options by name; values are strings or FileArguments. */
    public Map getOptions() {
        return options;
    }

    private OperationContext operationContext;

    /** Runs the operation with its options in the given context; the base only records the context. */
    public void configure(OperationContext context) throws Exception {
        this.operationContext = context;
    }

    protected OperationContext getOperationContext() {
        return operationContext;
    }

    /** Called after configure; releases what the operation held. */
    public void postProcess() throws Exception {
        operationContext = null;
    }

    /** The product feature (e.g. "check") the operation runs as. */
    public void setFeature(String feature) {
        this.command = feature;
    }
}
