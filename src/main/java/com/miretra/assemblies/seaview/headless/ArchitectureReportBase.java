package com.miretra.assemblies.seaview.headless;

/** A headless report about architecture (layering) violations. */
public abstract class ArchitectureReportBase extends HeadlessReport {

    protected ArchitectureReportBase(String name) {
        super(name);
    }
}
