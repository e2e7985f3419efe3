package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;

import java.io.File;

/** What a headless report runs with: the hosting application and the output directory. */
public class ReportContext {

    private final SeaviewDefaults project;
    private final File outputDir;

    /**
     * Processor and output directory are taken as the context gives them at construction.
     */
    public ReportContext(OperationContext context) {
        this.project = context.getProcessor();
        this.outputDir = context.getOutputDir();
    }

    public SeaviewDefaults getProject() {
        return project;
    }

    public File getOutputDir() {
        return outputDir;
    }
}
